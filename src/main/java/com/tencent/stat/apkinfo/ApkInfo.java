/*
 * Finds the installed APK file through the app's ApplicationInfo.sourceDir and passes it to
 * ChannelReader to get channel data, which InstallEvent reports. A missing path or any failure
 * gives null instead of an exception.
 */
package com.tencent.stat.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.stat.channel.ChannelInfo;
import com.tencent.stat.channel.ChannelReader;

import java.io.File;

/**
 * Read apk infomation
 */
public final class ApkInfo {

    @Nullable
    public static ChannelInfo getApkInfo(@NonNull Context context) {
        String srcDir = getSourceDir(context);
        // A null or empty path returns null at once, so ChannelReader is never handed a File built
        // from nothing.
        return TextUtils.isEmpty(srcDir) ? null : ChannelReader.read(new File(srcDir));
    }

    @Nullable
    private static String getSourceDir(@NonNull Context context) {
        String srcDir = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                srcDir = info.sourceDir;
            }

        } catch (Throwable e) {
        }
        return srcDir;
    }

}
