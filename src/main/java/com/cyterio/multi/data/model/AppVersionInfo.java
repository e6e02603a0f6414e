/*
 * Holds a package's name and version code, copied from an InstalledAppInfo when constructed.
 */
package com.cyterio.multi.data.model;

import com.lody.virtual.remote.InstalledAppInfo;

public class AppVersionInfo {
    public String packageName;
    public int versionCode;

    public AppVersionInfo(InstalledAppInfo installedAppInfo) {
        packageName = installedAppInfo.packageName;
        versionCode = installedAppInfo.mVersionCode;
    }
}
