package com.cyterio.multi.utils;

import com.cyterio.multi.application.MyApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;

import java.util.Properties;

public class ErrorReporter {

    /**
     * 上报一个Exception
     *
     * @param e 需要上报的Exception
     */
    public static void reportException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    public static void trackEvent(String eventId, Properties params) {
        StatService.trackCustomKVEvent(MyApplication.instance, eventId, params);
    }
}
