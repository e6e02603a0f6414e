/*
 * Keeps notifications in the "notification" SharedPreferences file. Each message is one entry
 * keyed by its id as a string, with its JSON as the value. A "checkTime" long records the last
 * server check. Every method that works on messages strips "checkTime" from the key set first. The
 * prefs object and one shared editor are created lazily and cached in static fields.
 */
package com.cyterio.multi.module.nav.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyterio.multi.application.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationStore {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApplication.instance.getSharedPreferences("notification", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @SuppressLint({"CommitPrefEdits"})
    private static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    static long getCheckTime() {
        return getPrefs().getLong("checkTime", 0L);
    }

    static void updateCheckTime() {
        getEditor().putLong("checkTime", System.currentTimeMillis()).apply();
    }

    /**
     * With nothing stored besides checkTime, it returns an empty list. Otherwise it parses each
     * value. A value that fails to parse ends the loop, so only the messages parsed before it are
     * returned.
     */
    static List<NotificationMessage> loadAll() {
        Map<String, ?> all = getPrefs().getAll();
        Set<String> keys = all.keySet();
        keys.remove("checkTime");
        if (keys.size() <= 0) {
            return new ArrayList(0);
        } else {
            List<NotificationMessage> messages = new ArrayList(keys.size());

            try {
                for(String key : keys) {
                    String jsonStr = (String) all.get(key);
                    NotificationMessage message = new NotificationMessage(jsonStr);
                    messages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return messages;
        }
    }

    static Set<String> loadKeys() {
        Set<String> keys = getPrefs().getAll().keySet();
        keys.remove("checkTime");
        return keys;
    }

    /**
     * Deletes each entry whose expireTime has passed, applying every removal at once. A parse
     * failure quietly ends the pass, leaving later entries unchecked.
     */
    static void removeExpired() {
        Map<String, ?> all = getPrefs().getAll();
        Set<String> keys = all.keySet();
        keys.remove("checkTime");
        if (keys.size() > 0) {
            Date now = new Date();

            try {
                for(String key : keys) {
                    String jsonStr = (String) all.get(key);
                    NotificationMessage message = new NotificationMessage(jsonStr);
                    if (now.after(new Date(message.expireTime))) {
                        getEditor().remove(key).apply();
                    }
                }
            } catch (Exception ex) {}

        }
    }

    static void save(NotificationMessage message) {
        // The key is the id as a string, so saving a message whose id is already stored overwrites
        // the earlier entry.
        getEditor().putString(String.valueOf(message.notificationId), message.toJsonString()).apply();
    }
}
