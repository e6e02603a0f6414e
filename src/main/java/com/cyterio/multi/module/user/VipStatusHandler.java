/*
 * Main-looper handler for the results of UserRefreshThread: 1 means both steps finished, -1 means
 * one of them failed. Once failed is set, every later message is ignored, so a 1 that arrives
 * after a -1 does nothing.
 */
package com.cyterio.multi.module.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

class VipStatusHandler extends Handler {
    @Nullable
    private final UserManager.VipStatusCallback callback;
    private boolean failed;

    VipStatusHandler(@Nullable UserManager.VipStatusCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        // Marking the check done before refreshVip stops that call from starting another
        // UserRefreshThread.
        if (message.what == 1 && !failed) {
            UserManager manager = UserManager.getInstance();
            manager.setVipOverride(false);
            manager.markVipChecked();
            manager.refreshVip(callback);
        } else if (message.what == -1 && !failed) {
            // When both tasks fail, two -1 messages arrive, but the callback gets false only once.
            failed = true;
            UserManager.getInstance().setVipOverride(true);
            if (callback != null) {
                callback.onVipStatus(false);
            }
        }
    }
}
