/*
 * Reads the app's own version name from the package manager; the singleton holds no state.
 */
package com.alipay.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
  private static AppInfo appInfo = new AppInfo();

  private AppInfo() {
  }

  public static AppInfo getInstance() {
    return appInfo;
  }

  public static String getAppVersionName(Context ctx) {
    // Stays "0.0.0" when the package lookup throws; a null versionName from the package info is
    // returned as null.
    String versionName = "0.0.0";

    try {
      PackageManager pm = ctx.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_INSTRUMENTATION);
      versionName = pi.versionName;
    } catch (Exception e) {
    }
    return versionName;
  }
}
