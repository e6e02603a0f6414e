package com.cyterio.multi.module.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyterio.multi.application.MyApplication;

/**
 * Red dots on the main screen's drawer toggle and menu items, one flag a key, kept in
 * SharedPreferences so they survive a restart. Safe to call from a worker thread.
 */
public class DotBadge {

    private static SharedPreferences getPrefs() {
        return MyApplication.appContext.getSharedPreferences("dot_badge", Context.MODE_PRIVATE);
    }

    public static boolean hasDot(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void showDot(String key) {
        getPrefs().edit().putBoolean(key, true).apply();
    }

    public static void clearDot(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
