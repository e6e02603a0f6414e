package com.cyterio.multi.utils;

import android.content.Intent;
import android.net.Uri;

import com.cyterio.multi.application.MyApplication;

import common.ui.toast.ToastUtils;

public class MarketLauncher {

    public static void openMarket(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("market://details?id=" + pkgName);
        intent.setData(data);
        // resolveActivity returns null when nothing handles the market scheme. Checking first
        // avoids an ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(MyApplication.appContext.getPackageManager()) != null) {
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.appContext.startActivity(intent);
        } else {
            ToastUtils.show("未检测到应用市场");
        }
    }
}
