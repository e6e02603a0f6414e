package com.cyterio.multi.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cyterio.multi.application.MyApplication;

public class AppIconLoader {

    public static Drawable getAppIcon(String pkgName) {
        PackageManager pm = MyApplication.instance.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return info.loadIcon(pm);
    }

}
