/*
 * The stand-in cloud backend's storage (replaces LeanCloud's server, which can't be reached here):
 * one table of objects per class name, kept in memory for the process.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class CloudStore {
    private static final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static synchronized Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> table = tables.get(className);
        if (table == null) {
            table = new HashMap<>();
            tables.put(className, table);
        }
        return table;
    }

    static synchronized void save(AVObject object) {
        if (object.objectId == null) {
            object.objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        }
        Map<String, Object> row = table(object.className).get(object.objectId);
        if (row == null) {
            row = new HashMap<>();
            table(object.className).put(object.objectId, row);
        }
        row.putAll(object.fields);
    }

    /** Answers a background call on the main thread after the caller has returned, as the SDK does. */
    static void deliver(Runnable answer) {
        mainHandler.post(answer);
    }
}
