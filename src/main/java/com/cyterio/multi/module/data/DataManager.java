package com.cyterio.multi.module.data;

import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.utils.PrefsHelper;

/**
 * Per-app settings kept in the app's preferences: the floating window's alpha, in percent, for
 * each cloned app (packageName and multiIndex).
 */
public class DataManager {

    /** A window nobody has set is fully opaque. */
    private static final int DEFAULT_ALPHA = 100;

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public int getWindowAlpha(AppInfo appInfo) {
        return PrefsHelper.getInt(alphaKey(appInfo), DEFAULT_ALPHA);
    }

    public void setWindowAlpha(AppInfo appInfo, int alpha) {
        PrefsHelper.putInt(alphaKey(appInfo), alpha);
    }

    private static String alphaKey(AppInfo appInfo) {
        return "window_alpha_" + appInfo.packageName + "_" + appInfo.multiIndex;
    }
}
