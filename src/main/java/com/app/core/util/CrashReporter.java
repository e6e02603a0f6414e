package com.app.core.util;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReporter {

    public static void initCrashReport(Context context, String appId) {
        // The third argument false keeps the library's debug mode off.
        CrashReport.initCrashReport(context, appId, false);
    }
}
