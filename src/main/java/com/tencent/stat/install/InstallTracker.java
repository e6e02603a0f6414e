/*
 * Process-wide singleton that turns an install notification into an InstallEvent and passes it to
 * StatServiceImpl.reportEvent. Reporting happens only after setEnabled(true); otherwise each call
 * just logs a debug message. The Context kept is the one from the first getInstance call, and
 * later calls ignore their argument.
 */
package com.tencent.stat.install;

import android.content.Context;
import android.content.Intent;

import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.StatLogger;
import com.tencent.stat.event.install.InstallEvent;

public class InstallTracker {
    private static Context context = null;
    private static InstallTracker instance = null;
    private static StatLogger logger = CommonUtil.getLogger();
    /**
     * Off by default and static, so it applies to every caller.
     */
    private static boolean enabled = false;

    private InstallTracker(Context context) {
        InstallTracker.context = context;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        InstallTracker.enabled = enabled;
    }

    public static InstallTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (InstallTracker.class) {
                if (instance == null)
                    instance = new InstallTracker(context);
            }
        }
        return instance;
    }

    public void onInstalled() {
        reportInstall(null);
    }

    /**
     * onInstalled passes null, so its events keep type 1. Any error is logged rather than thrown.
     */
    private void reportInstall(Intent intent) {
        try {
            if (!enabled)
                logger.debug("App install tracking is disable.");
            else {
                InstallEvent event = new InstallEvent(context, null);
                if (intent != null) {
                    event.setType(2);
                    intent.getScheme();
                }
                StatServiceImpl.reportEvent(context, event, null);
            }
        } catch (Throwable t) {
            logger.error("report installed error" + t.toString());
        }
    }
}
