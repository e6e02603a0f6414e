/*
 * Runs a server-time sync and a user refresh on two threads at once and waits for both on a
 * CountDownLatch. It then sends message 1 to a VipStatusHandler, which re-runs refreshVip on the
 * main thread. A task that hits an AVException posts -1 before counting down. That puts -1 in the
 * queue before the final 1, and the handler ignores everything after a -1. So one failure decides
 * the result even if the other task succeeds.
 */
package com.cyterio.multi.module.user;

import android.support.annotation.Nullable;

import com.avos.avoscloud.AVException;
import com.cyterio.multi.utils.AvErrorHandler;

import java.util.concurrent.CountDownLatch;

class UserRefreshThread extends Thread {

    private final VipStatusHandler handler;

    UserRefreshThread(@Nullable UserManager.VipStatusCallback callback) {
        handler = new VipStatusHandler(callback);
    }

    @Override
    public void run() {
        final UserManager manager = UserManager.getInstance();

        // 并行同步服务器时间与刷新用户数据，两者都完成后再检查VIP
        CountDownLatch countDownLatch = new CountDownLatch(2);
        new Thread(new TimeSyncTask(manager, countDownLatch, handler)).start();
        new Thread(new RefreshTask(manager, countDownLatch, handler)).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // After an interrupt, 1 is still sent below, but the handler has already seen -1 and
            // drops it.
            handler.sendEmptyMessage(-1);
        }
        handler.sendEmptyMessage(1);
    }

    private static class RefreshTask implements Runnable {

        private final UserManager manager;
        private final CountDownLatch latch;
        private final VipStatusHandler handler;

        RefreshTask(UserManager manager, CountDownLatch latch, VipStatusHandler handler) {
            this.manager = manager;
            this.latch = latch;
            this.handler = handler;
        }

        @Override
        public void run() {
            // 未登录时不刷新
            CloudUser currentUser = manager.getCurrentUser();
            // Being logged out is not a failure: nothing is refreshed, and the latch is still
            // counted down.
            if (currentUser != null) {
                try {
                    currentUser.refresh();
                } catch (AVException e) {
                    AvErrorHandler.handleError(e);
                    handler.sendEmptyMessage(-1);
                }
            }
            latch.countDown();
        }
    }

    private static class TimeSyncTask implements Runnable {

        private final UserManager manager;
        private final CountDownLatch latch;
        private final VipStatusHandler handler;

        TimeSyncTask(UserManager manager, CountDownLatch latch, VipStatusHandler handler) {
            this.manager = manager;
            this.latch = latch;
            this.handler = handler;
        }

        @Override
        public void run() {
            // syncServerTime posts -1 itself on failure, so only the countdown is left to do here.
            manager.syncServerTime(handler);
            latch.countDown();
        }
    }

}
