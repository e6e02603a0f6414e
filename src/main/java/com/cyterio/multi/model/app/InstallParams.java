package com.cyterio.multi.model.app;

/**
 * What to install into the virtual engine: an app's package and the path of its APK.
 */
public class InstallParams {
    public final String packageName;
    public final String apkPath;
    /**
     * Replace a copy the engine already has.
     */
    public final boolean update;
    /**
     * The APK is an Xposed plugin rather than an app to clone.
     */
    public final boolean plugin;

    public InstallParams(String packageName, String apkPath, boolean update, boolean plugin) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.update = update;
        this.plugin = plugin;
    }
}
