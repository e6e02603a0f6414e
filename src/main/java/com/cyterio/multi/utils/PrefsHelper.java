/*
 * Static typed wrappers over one private SharedPreferences file named shared_pref, obtained from
 * the application context on first use. Every put call goes through a single Editor that is
 * created lazily and then reused, while reads go directly to the preferences object.
 */
package com.cyterio.multi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyterio.multi.application.MyApplication;

public class PrefsHelper {

    /**
     * Cached after first access. MyApplication.appContext must already be set when any method here
     * is first called.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApplication.appContext.getSharedPreferences("shared_pref",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Lint's warning about edit() without a commit is suppressed because each put method applies
     * or commits on the returned editor.
     */
    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        // Unlike the other putters, commit writes to disk synchronously on the calling thread and
        // returns whether it succeeded; that result is discarded here.
        getEditor().putInt(key, value).commit();
    }
    
    public static void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }
    
}
