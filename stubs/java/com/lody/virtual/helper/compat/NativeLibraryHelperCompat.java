/*
 * Stand-in for VirtualApp's native-library checks (com.lody.virtual, not served by any registry):
 * answers from the APK of the ApplicationInfo it is given.
 */
package com.lody.virtual.helper.compat;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lody.virtual.client.core.VirtualCore;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibraryHelperCompat {

    private static final Set<String> ABIS_64 = new HashSet<>();

    static {
        ABIS_64.add("arm64-v8a");
        ABIS_64.add("x86_64");
        ABIS_64.add("mips64");
    }

    /**
     * False only when the APK carries native libraries (lib/ABI/...) and all of them are for 64-bit
     * ABIs; an APK without native libraries, or one that cannot be read, runs as 32-bit.
     */
    public static boolean isSupportNative32(ApplicationInfo info) {
        Set<String> abis = new HashSet<>();
        if (info.sourceDir == null) {
            return true;
        }
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length == 3 && parts[0].equals("lib")) {
                    abis.add(parts[1]);
                }
            }
        } catch (IOException e) {
            return true;
        }
        if (abis.isEmpty()) {
            return true;
        }
        abis.removeAll(ABIS_64);
        return !abis.isEmpty();
    }

    /** An Xposed module declares the meta-data "xposedmodule" (read from the APK when not given). */
    public static boolean isXposedPlugin(ApplicationInfo info) {
        Bundle metaData = info.metaData;
        if (metaData == null && info.sourceDir != null) {
            PackageInfo archive = VirtualCore.get().getContext().getPackageManager()
                    .getPackageArchiveInfo(info.sourceDir, PackageManager.GET_META_DATA);
            metaData = archive == null ? null : archive.applicationInfo.metaData;
        }
        return metaData != null && metaData.containsKey("xposedmodule");
    }
}
