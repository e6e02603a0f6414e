/*
 * Stand-in for VirtualApp's Google-services helper (com.lody.virtual, not served by any registry):
 * tells Google's own apps and services by package, and answers from the APK whether it has code.
 */
package com.lody.virtual;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

public class GmsSupport {

    private static final Set<String> GOOGLE_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gsf.login",
            "com.google.android.play.games",
            "com.google.android.backuptransport",
            "com.google.android.partnersetup",
            "com.google.android.feedback",
            "com.google.android.syncadapters.contacts",
            "com.google.android.syncadapters.calendar",
            "com.android.vending"));

    public static boolean isGoogleAppOrService(String packageName) {
        return GOOGLE_PACKAGES.contains(packageName);
    }

    /** True when the APK at the path holds classes.dex; false for no path or an unreadable file. */
    public static boolean hasDex(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            return apk.getEntry("classes.dex") != null;
        } catch (IOException e) {
            return false;
        }
    }
}
