/*
 * Runs on its own thread and asks MultiService for notifications, at most once a day. It prunes
 * expired entries from NotificationStore and saves new eligible messages. When at least one
 * message is saved, it shows the drawer and navigation badge dots.
 */
package com.cyterio.multi.module.nav.notifications;

import com.cyterio.multi.module.badge.DotBadge;
import com.cyterio.multi.service.MultiService;

import java.util.Date;
import java.util.List;
import java.util.Set;

class NotificationChecker extends Thread {
    @Override
    public void run() {
        if (this.shouldCheck()) {
            List<NotificationMessage> messages = MultiService.getNotifications();
            if (messages != null && !messages.isEmpty()) {
                // The check time moves only when the response is non-null and non-empty, so an
                // empty reply leaves the daily gate open for the next run.
                NotificationStore.updateCheckTime();
                NotificationStore.removeExpired();
                Set<String> notificationIds = NotificationStore.loadKeys();
                if (this.hasNewNotifications(messages, notificationIds)) {
                    Date nowTime = new Date();
                    boolean needNotification = false;
                    for(NotificationMessage message : messages){
                        Date expireTime = new Date(message.expireTime);
                        // A message is saved only if it has not passed expireTime, passes
                        // isEligible, and its id is not already a stored key.
                        if (!nowTime.after(expireTime) && this.isEligible(message) && !notificationIds.contains(String.valueOf(message.notificationId))) {
                            needNotification = true;
                            NotificationStore.save(message);
                        }
                    }
                    if (needNotification) {
                        DotBadge.showDot("action_bar_drawer_toggle_badge");
                        DotBadge.showDot("nav_notification");
                    }
                }
            }
        }
    }

    /**
     * The fixed value 20 must lie within the inclusive range. For example, start 15 and end 25
     * passes, while start 21 fails.
     */
    private boolean isEligible(NotificationMessage message) {
        return 20 >= message.startVersionCode && 20 <= message.endVersionCode;
    }

    private boolean hasNewNotifications(List<NotificationMessage> newMessages, Set<String> localIds) {
        for(NotificationMessage message : newMessages) {
            if (!localIds.contains(String.valueOf(message.notificationId))) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldCheck() {
        // 1000*60*60*24L is 86,400,000 ms, one day. Because checkTime defaults to 0, the first run
        // on a fresh install always checks.
        return System.currentTimeMillis() - NotificationStore.getCheckTime() > 1000*60*60*24L;
    }
}
