package com.cyterio.multi.module.plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Makes a plugin's APK (an Xposed module, its manifest only) with aapt, as the build does the app's. */
final class PluginApk {

    /**
     * Writes dir/packageName/AndroidManifest.xml and builds dir/packageName-versionCode.apk, e.g.
     * org.example.plugin.autoreply-12.apk. -f overwrites an APK of the same name.
     */
    static File make(File dir, String packageName, int versionCode) throws Exception {
        File manifest = new File(new File(dir, packageName), "AndroidManifest.xml");
        manifest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(manifest)) {
            out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + packageName + "\" android:versionCode=\"" + versionCode + "\"><application>"
                    + "<meta-data android:name=\"xposedmodule\" android:value=\"true\" /></application></manifest>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        File apk = new File(dir, packageName + "-" + versionCode + ".apk");
        // aapt must be on the PATH and framework-res.apk must be at this path. -I links against it
        // so the android: attributes resolve.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // A nonzero exit throws, so no test goes on with a missing or partial APK.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed for " + packageName);
        }
        return apk;
    }
}
