package com.cyterio.multi.module.virtual.taskdesc;

import android.app.ActivityManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DaniuTaskDescription implements TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription) {
        if (oldTaskDescription == null) {
            return null;
        } else {
            String label = oldTaskDescription.getLabel();
            if (label == null) {
                label = "";
            }

            if (label.startsWith("[大牛] "))
                return oldTaskDescription;

            return new ActivityManager.TaskDescription("[大牛] " + oldTaskDescription.getLabel(), oldTaskDescription.getIcon(), oldTaskDescription.getPrimaryColor());
        }
    }
}
