/*
 * Stand-in for VirtualApp's Google-services helper (com.lody.virtual, not served by any registry):
 * tells Google's own apps and services by package, and answers from the APK whether it has code.
 */
package com.lody.virtual;

import java.io.IOException;
import java.util.zip.ZipFile;

public class GmsSupport {

    /** Google's own packages and the Play store. */
    public static boolean isGoogleAppOrService(String packageName) {
        return packageName.startsWith("com.google.android.") || packageName.equals("com.android.vending");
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
