package com.tencent.stat.install;

import android.content.Context;
import android.content.Intent;

import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.StatLogger;
import com.tencent.stat.event.install.InstallEvent;

public class InstallTracker {
    private static Context context = null;
    /**
     * Set once under double-checked locking; the field is not volatile.
     */
    private static InstallTracker instance = null;
    private static StatLogger logger = CommonUtil.getLogger();
    private static boolean enabled = false;

    private InstallTracker(Context paramContext) {
        // The context is static, so only the first caller's context is ever kept.
        context = paramContext;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
    }

    public static InstallTracker getInstance(Context paramContext) {
        if (instance == null) {
            synchronized (InstallTracker.class) {
                if (instance == null)
                    instance = new InstallTracker(paramContext);
            }
        }
        return instance;
    }

    public void onInstalled() {
        reportInstall(null);
    }

    private void reportInstall(Intent paramIntent) {
        try {
            // While disabled nothing is reported, only logged.
            if (!enabled)
                logger.debug("App install tracking is disable.");
            else {
                InstallEvent localInstallEvent = new InstallEvent(context, null);
                if (paramIntent != null) {
                    // Type 2 marks an intent-driven report; onInstalled passes null, so it reports
                    // type 1.
                    localInstallEvent.setType(2);
                    paramIntent.getScheme();
                }
                StatServiceImpl.reportEvent(context, localInstallEvent, null);
            }
        } catch (Throwable localThrowable) {
            // All failures are swallowed so reporting never throws to the caller.
            logger.error("report installed error" + localThrowable.toString());
        }
    }
}
