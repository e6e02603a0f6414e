package com.cyterio.multi.module.virtual;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.virtual.delegate.AppUpgradeActivity;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {
    private static final String PKG = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();

    /** An APK file of the package as the package manager parses it. */
    private String apk(String name, String pkg, int versionCode, String signature, boolean xposed) throws IOException {
        File file = new File(app.getCacheDir(), name + ".apk");
        new FileOutputStream(file).close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        if (xposed) {
            info.applicationInfo.metaData = new Bundle();
            // This meta-data flag makes the package count as a plugin, and plugins are refused.
            info.applicationInfo.metaData.putBoolean("xposedmodule", true);
        }
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file.getPath();
    }

    /** The intent a cloned app's install request comes as: view an APK file. */
    private static Intent viewApk(String path, String callerPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // callerPkg names the cloned app making the request. Only an upgrade of that same package
        // is accepted.
        intent.putExtra("callerPkg", callerPkg);
        return intent;
    }

    private static AppUpgradeActivity open(Intent intent) {
        return Robolectric.buildActivity(AppUpgradeActivity.class, intent).setup().get();
    }

    private static String tips(AppUpgradeActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void upgradesTheClonedAppFromAnApkFile() throws Exception {
        VirtualCore.get().installPackage(apk("v1", PKG, 1, "aa", false), 0);
        Intent intent = viewApk(apk("v2", PKG, 2, "aa", false), PKG);
        // The manifest must route an APK view intent to AppUpgradeActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(AppUpgradeActivity.class.getName(), target.activityInfo.name);

        AppUpgradeActivity activity = open(intent);
        assertEquals("当前版本 v1，将升级到 v2，是否安装？", tips(activity));
        // The header leaves the question and both buttons on screen.
        for (int id : new int[]{R.id.tv_app_name, R.id.tv_tips, R.id.btn_cancel, R.id.btn_confirm}) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Each view must have some height and end inside the window's decor view.
            assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
        }
        Button confirm = activity.findViewById(R.id.btn_confirm);
        confirm.performClick();
        // Installing runs off the main thread, so the version is polled for up to about 2 s. The
        // short sleep and idle then let the posted UI update show.
        for (int i = 0; i < 200 && VirtualCore.get().getInstalledAppInfo(PKG, 0).mVersionCode != 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, VirtualCore.get().getInstalledAppInfo(PKG, 0).mVersionCode);
        assertEquals("安装完成", tips(activity));
        assertEquals("完成", confirm.getText().toString());
        // After installing, the confirm button reads "完成", and a second click closes the screen.
        confirm.performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void refusesWhatIsNoUpgradeOfTheCaller() throws Exception {
        VirtualCore.get().installPackage(apk("v5", PKG, 5, "aa", false), 0);
        // Each case differs from the installed v5 in one respect only: package, plugin flag,
        // signature, version or a missing file. Each message therefore belongs to one check.
        String[][] cases = {
                {apk("other", "com.example.other", 6, "aa", false), "分身应用内不能安装其他应用。"},
                {apk("plugin", PKG, 6, "aa", true), "插件不能通过此方式升级，请至大牛助手--插件市场进行升级。"},
                {apk("resigned", PKG, 6, "bb", false), "安装包签名与已安装应用不一致，无法安装。"},
                {apk("same", PKG, 5, "aa", false), "安装包版本未高于当前版本，无法安装。"},
                {new File(app.getCacheDir(), "missing.apk").getPath(), "安装包错误。"},
        };
        // Every refusal also disables confirm.
        for (String[] c : cases) {
            AppUpgradeActivity activity = open(viewApk(c[0], PKG));
            assertEquals(c[1], tips(activity));
            assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        }
        // An app that is not cloned cannot be upgraded here.
        AppUpgradeActivity activity = open(viewApk(apk("new", "com.example.other", 1, "aa", false), "com.example.other"));
        assertEquals("安装包错误。", tips(activity));
    }
}
