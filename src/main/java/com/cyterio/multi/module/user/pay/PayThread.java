package com.cyterio.multi.module.user.pay;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Worker thread that runs the chosen payment executor; the activity is held weakly so a closed
 * screen is not kept alive.
 */
public class PayThread extends Thread {

    private final WeakReference<Activity> activityRef;
    private final int payChannel;
    private final int payType;

    /**
     * Set by interrupt on the UI thread; executors are given this thread and can poll it to stop.
     * Volatile, so the worker sees a cancel as soon as it is made.
     */
    public volatile boolean cancelled;

    PayThread(Activity activity, int payChannel, int payType) {
        this.activityRef = new WeakReference<>(activity);
        this.payChannel = payChannel;
        this.payType = payType;
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        // If the activity has already been collected, the payment is skipped.
        if (activity != null) {
            PayExecutor executor = PayFactory.createExecutor(payChannel);
            executor.execute(activity, this, payType);
        }
    }

    @Override
    public void interrupt() {
        cancelled = true;
        super.interrupt();
    }
}
