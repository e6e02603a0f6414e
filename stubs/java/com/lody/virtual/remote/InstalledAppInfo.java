/*
 * Stand-in for VirtualApp's record of an app installed in the engine (com.lody.virtual, not served
 * by any registry): the package, its APK and version, and the engine users that have it.
 */
package com.lody.virtual.remote;

import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;

public class InstalledAppInfo {
    public final String packageName;
    public final String apkPath;
    public final int mVersionCode;
    private final int[] users;

    public InstalledAppInfo(String packageName, String apkPath, int versionCode, int[] users) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.mVersionCode = versionCode;
        this.users = users;
    }

    public int[] getInstalledUsers() {
        return users.clone();
    }

    public boolean isInstalled(int userId) {
        for (int user : users) {
            if (user == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parsed again from the recorded APK, with the application's paths pointing at it; null when
     * the user does not have the app or the APK is gone.
     */
    public PackageInfo getPackageInfo(int userId) {
        if (!isInstalled(userId)) {
            return null;
        }
        PackageInfo info = VirtualCore.get().getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }
}
