package com.cyterio.multi.module.virtual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyterio.multi.data.cache.AppInfoCache;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String pkgName = data.getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            InstalledAppInfo installedAppInfo;
            try {
                installedAppInfo = VirtualCore.get().getInstalledAppInfo(pkgName, 0);
            } catch (Throwable e) {
                e.printStackTrace();
                installedAppInfo = null;
            }
            if (installedAppInfo == null) {
                return;
            }

            for (int userId : installedAppInfo.getInstalledUsers()) {
                if (replacing) {
                    VirtualCore.get().killApp(pkgName, userId);
                } else {
                    VirtualCore.get().killApp(pkgName, userId);
                    VirtualCore.get().uninstallPackageAsUser(pkgName, userId);
                    AppInfoCache.getInstance().evict(pkgName);
                }
            }
        }
    }

}
