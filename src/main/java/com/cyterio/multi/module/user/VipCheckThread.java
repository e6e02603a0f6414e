/*
 * Checks on a background thread whether the trial is still valid. If logged in and not already
 * timed out, it fetches the trial start and evaluates isTrialValid; otherwise the result is false.
 * A callback is held weakly and called on the main looper. If it has been collected by then, the
 * result is dropped. With the no-argument constructor both fields stay null, so only UserManager's
 * state is updated.
 */
package com.cyterio.multi.module.user;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

class VipCheckThread extends Thread {

    private WeakReference<UserManager.VipCheckCallback> callbackRef;
    private Handler handler;

    VipCheckThread() {
    }

    VipCheckThread(UserManager.VipCheckCallback callback) {
        callbackRef = new WeakReference<>(callback);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        final UserManager manager = UserManager.getInstance();

        // Once the trial is marked as timed out, the network fetch is skipped.
        if (manager.isLoggedIn() && !manager.isTempVipTimeout()) {
            manager.fetchTrialInfo();
            notifyResult(manager.isTrialValid());
        } else {
            notifyResult(false);
        }
    }

    private void notifyResult(final boolean result) {
        // handler is non-null whenever callbackRef is, because the same constructor sets both.
        if (callbackRef != null) {
            final UserManager.VipCheckCallback callback = callbackRef.get();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVipChecked(result);
                    }
                });
            }
        }
    }

}
