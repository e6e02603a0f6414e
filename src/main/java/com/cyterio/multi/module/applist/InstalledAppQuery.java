package com.cyterio.multi.module.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The apps installed on the device, for the pickers' loaders.
 */
public class InstalledAppQuery {

    public static List<ApplicationInfo> getInstalledApps(PackageManager packageManager) {
        return packageManager.getInstalledApplications(0);
    }
}
