/*
 * Stand-in for VirtualApp's package manager of the engine's apps (com.lody.virtual, not served by
 * any registry): answers from the apps the VirtualCore stand-in has recorded, and keeps which
 * plugins (Xposed modules) are enabled for which app, in memory for the process, as the engine
 * would read them when it starts the app.
 */
package com.lody.virtual.client.ipc;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VPackageManager {
    private static final VPackageManager INSTANCE = new VPackageManager();

    /** App package -> the plugin packages enabled for it. */
    private final Map<String, Set<String>> enabledPlugins = new HashMap<>();

    public static VPackageManager get() {
        return INSTANCE;
    }

    /** Null when the user does not have the app in the engine; flags are not read. */
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        PackageInfo packageInfo = info == null ? null : info.getPackageInfo(userId);
        return packageInfo == null ? null : packageInfo.applicationInfo;
    }

    public synchronized void setPluginEnabled(String appPackage, String pluginPackage, boolean enabled) {
        Set<String> plugins = enabledPlugins.get(appPackage);
        if (plugins == null) {
            plugins = new HashSet<>();
            enabledPlugins.put(appPackage, plugins);
        }
        if (enabled) {
            plugins.add(pluginPackage);
        } else {
            plugins.remove(pluginPackage);
        }
    }

    public synchronized boolean isPluginEnabled(String appPackage, String pluginPackage) {
        Set<String> plugins = enabledPlugins.get(appPackage);
        return plugins != null && plugins.contains(pluginPackage);
    }
}
