package com.cyterio.multi.module.plugin.enable;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VPackageManager;
import com.lody.virtual.helper.compat.NativeLibraryHelperCompat;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the plugins (Xposed modules) the engine has, each marked enabled or not for one app.
 */
public class PluginLoader extends AsyncTaskLoader<List<PluginItem>> {
    private final String appPackage;

    public PluginLoader(Context context, String appPackage) {
        super(context);
        this.appPackage = appPackage;
    }

    @Override
    public List<PluginItem> loadInBackground() {
        List<PluginItem> plugins = new ArrayList<>();
        // Every app of the engine's user 0 is checked; only Xposed plugins are kept.
        for (InstalledAppInfo app : VirtualCore.get().getInstalledApps(0)) {
            PackageInfo info = app.getPackageInfo(0);
            // Apps without package info are skipped.
            if (info == null || !NativeLibraryHelperCompat.isXposedPlugin(info.applicationInfo)) {
                continue;
            }
            PluginItem item = new PluginItem();
            item.packageName = app.packageName;
            // Only 0 or 1 here; this loader never sets type 2.
            item.type = VPackageManager.get().isPluginEnabled(appPackage, app.packageName) ? 1 : 0;
            // Icons are loaded here on the background thread so getView does not load them.
            item.icon = info.applicationInfo.loadIcon(getContext().getPackageManager());
            plugins.add(item);
        }
        return plugins;
    }
}
