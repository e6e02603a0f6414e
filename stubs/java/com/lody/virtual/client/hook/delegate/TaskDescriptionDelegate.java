/*
 * Stand-in for VirtualApp's recent-task label hook (com.lody.virtual, not served by any registry).
 */
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription);
}
