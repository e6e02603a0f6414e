/*
 * Single entry point for notifications: checkAsync starts a NotificationChecker thread, and
 * getNotifications reads everything held in NotificationStore.
 */
package com.cyterio.multi.module.nav.notifications;

import java.util.List;

/**
 * 消息通知仓库
 */
public class NotificationRepository {
    public static NotificationRepository getInstance() {
        return NotificationRepository.SingletonHolder.INSTANCE;
    }

    private NotificationRepository() {
    }

    public void checkAsync() {
        (new NotificationChecker()).start();
    }

    List<NotificationMessage> getNotifications() {
        return NotificationStore.loadAll();
    }

    /**
     * INSTANCE is created when getInstance first loads this holder class, and JVM class
     * initialization runs that only once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final NotificationRepository INSTANCE = new NotificationRepository();

        private SingletonHolder() {
        }
    }
}
