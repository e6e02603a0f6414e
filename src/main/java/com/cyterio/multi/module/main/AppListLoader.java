package com.cyterio.multi.module.main;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.cyterio.multi.database.AppStorage;

import java.util.List;

/**
 * Loads the stored apps on a background thread and appends the add button as the last entry. The
 * list that AppStorage.loadAll returns must therefore be mutable.
 */
class AppListLoader extends AsyncTaskLoader<List<AppInfo>> {
    AppListLoader(Context context) {
        super(context);
    }

    @Override
    public List<AppInfo> loadInBackground() {
        return loadApps();
    }


    public List<AppInfo> loadApps() {
        List<AppInfo> apps = AppStorage.loadAll();
        apps.add(AppInfo.createAddButton());
        return apps;
    }
}
