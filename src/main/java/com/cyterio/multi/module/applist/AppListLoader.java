/*
 * Builds the picker's app list on a background thread. It queries installed apps, drops those that
 * fail the filters, computes each remaining item's sort keys and returns the items sorted by
 * AppItemComparator. getExcludedPackages, shouldExcludeSelf and isExcluded are the hooks that
 * decide what is left out.
 */
package com.cyterio.multi.module.applist;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.WorkerThread;

import com.lody.virtual.GmsSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppListLoader extends AsyncTaskLoader<List<AppItem>>  {

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    public List<AppItem> loadInBackground() {
        return loadApps();
    }

    @WorkerThread
    public LinkedList<String> getExcludedPackages() {
        // null means no extra packages are excluded; loadApps removes each matched name from the
        // returned list as it goes.
        return null;
    }

    @WorkerThread
    public boolean shouldExcludeSelf() {
        return true;
    }

    public List<AppItem> loadApps() {
        LinkedList<String> excludePackages = getExcludedPackages();
        boolean excludeSelf = shouldExcludeSelf();
        PackageManager packageManager = getContext().getApplicationContext().getPackageManager();
        List<ApplicationInfo> installedApps = InstalledAppQuery.getInstalledApps(packageManager);
        List<AppItem> items = new ArrayList<>();
        PinyinConverter pinyinConverter = PinyinConverter.getInstance();
        // One pair of builders serves every computeSortKeys call, which resets them after each
        // item.
        StringBuilder initialsBuilder = new StringBuilder();
        StringBuilder pinyinBuilder = new StringBuilder();
        for (ApplicationInfo app : installedApps) {
            // An app is kept only if it is not excluded, is not a Google app or service, and
            // GmsSupport.hasDex accepts its publicSourceDir.
            if (!isExcluded(app, packageManager) && !GmsSupport.isGoogleAppOrService(app.packageName) && GmsSupport.hasDex(app.publicSourceDir)) {
                // This is a substring test, so any package whose name contains this text is
                // skipped.
                if (excludeSelf && app.packageName.contains("com.cyterio")) {
                    continue;
                }
                if (excludePackages != null && excludePackages.remove(app.packageName)) {
                    // Excluded
                    continue;
                }
                AppItem item = new AppItem(app.packageName, app.loadLabel(packageManager));
                item.computeSortKeys(pinyinConverter, initialsBuilder, pinyinBuilder);
                items.add(item);
            }
        }
        // 对items进行排序
        Collections.sort(items, new AppItem.AppItemComparator());
        return items;
    }

    /**
     * Whether the app is left out before the other checks: by default every system app.
     */
    protected boolean isExcluded(ApplicationInfo app, PackageManager packageManager) {
        return isSystemApp(app);
    }

    private static boolean isSystemApp(ApplicationInfo info) {
        // Updated system apps count too, so a system app stays excluded even after an update is
        // installed over it.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
