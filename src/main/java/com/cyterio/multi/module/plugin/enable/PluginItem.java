package com.cyterio.multi.module.plugin.enable;

import android.graphics.drawable.Drawable;

/**
 * A plugin the engine has, as listed for one app.
 */
public class PluginItem {
    /**
     * Package name in the engine, the key for enabling.
     */
    public String packageName;
    /** 0: not enabled for the app; 1: enabled; 2: installed just now, not enabled yet. */
    public int type;
    /**
     * Null shows the system default icon.
     */
    public Drawable icon;
}
