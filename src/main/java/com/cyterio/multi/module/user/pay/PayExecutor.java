/*
 * Runs one payment channel's work on PayThread's worker thread.
 */
package com.cyterio.multi.module.user.pay;

import android.app.Activity;
import android.support.annotation.WorkerThread;

public interface PayExecutor {
    @WorkerThread
    void execute(Activity activity, PayThread executor, int payType);
}
