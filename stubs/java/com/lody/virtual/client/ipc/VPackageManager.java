/*
 * Stand-in for VirtualApp's package manager of the engine's apps (com.lody.virtual, not served by
 * any registry): answers from the apps the VirtualCore stand-in has recorded.
 */
package com.lody.virtual.client.ipc;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

public class VPackageManager {
    private static final VPackageManager INSTANCE = new VPackageManager();

    public static VPackageManager get() {
        return INSTANCE;
    }

    /** Null when the user does not have the app in the engine; flags are not read. */
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        PackageInfo packageInfo = info == null ? null : info.getPackageInfo(userId);
        return packageInfo == null ? null : packageInfo.applicationInfo;
    }
}
