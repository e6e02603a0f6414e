package com.cyterio.multi.module.virtual;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

    /**
     * Hands the system's broadcast to the receivers the manifest registered for it (Robolectric
     * registers them by action only, so it would not match the broadcast's package Uri itself).
     */
    private static void hostRemoved(String pkg, boolean replacing) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        // EXTRA_REPLACING true marks the removal as part of an update, and then the clone must
        // stay.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
    }

    @Test
    public void removingTheHostAppRemovesItsCloneButUpdatingKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "notes.apk");
        // An empty file is enough. The package manager answers for this path with the info set
        // below.
        apk.createNewFile();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        VirtualCore.get().installPackage(apk.getPath(), 0);

        // Replacing comes first, so the clone is still there for the real removal to take away.
        hostRemoved("com.example.notes", true);
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.example.notes", 0));
        hostRemoved("com.example.notes", false);
        assertNull(VirtualCore.get().getInstalledAppInfo("com.example.notes", 0));
    }
}
