package com.cyterio.multi.utils;

import android.content.Intent;

import com.cyterio.multi.application.MyApplication;

public class IntentUtils {
    public static boolean canResolveActivity(Intent intent) {
        return intent.resolveActivity(MyApplication.instance.getPackageManager()) != null;
    }
}
