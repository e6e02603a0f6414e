package com.cyterio.multi.module.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAppTest {

    /** Runs the main looper until the condition holds (background work answers through it). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Installs an app on the device, its APK a zip with code in it written by the test. */
    static void installOnDevice(String pkg, String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{'d', 'e', 'x', '\n'});
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void pickingAnAppClonesItAndReturnsItsPackage() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        // As AppListClickListener starts it from a grid that holds only the add button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainChooseAppActivity.class);
        ArrayList<String> grid = new ArrayList<>();
        grid.add("");
        intent.putExtra("packageNameList", grid);
        final MainChooseAppActivity picker = Robolectric.buildActivity(MainChooseAppActivity.class, intent).setup().get();
        final ListView list = picker.findViewById(R.id.lv_app);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1;
            }
        });

        shadowOf(list).performItemClick(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("com.example.notes", shadow.getResultIntent().getStringExtra("packageName"));
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.example.notes", 0));
    }
}
