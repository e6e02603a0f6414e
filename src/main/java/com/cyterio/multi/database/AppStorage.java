package com.cyterio.multi.database;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.main.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloned apps of the main grid in the "main_app" table: packageName, multiIndex
 * and appIndex (AppInfo.position, the grid index).
 */
public class AppStorage extends BaseDao {

    /**
     * Every stored app in grid order, with label and icon from the package manager; a mutable list.
     */
    public static List<AppInfo> loadAll() {
        PackageManager pm = MyApplication.instance.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Rows come back in no set order; they are sorted by position at the end.
        Cursor c = query(db, "main_app", new String[]{"packageName", "multiIndex", "appIndex"});
        while (c.moveToNext()) {
            AppInfo app = new AppInfo();
            app.packageName = c.getString(0);
            app.multiIndex = c.getInt(1);
            app.position = c.getInt(2);
            try {
                ApplicationInfo info = pm.getApplicationInfo(app.packageName, 0);
                app.label = info.loadLabel(pm).toString();
                app.icon = info.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // The host app is gone; the cell stays so that it can still be removed.
                app.label = app.packageName;
                app.icon = pm.getDefaultActivityIcon();
            }
            apps.add(app);
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        // Sorting is done after the database is released. The grid order is appIndex, not
        // insertion order.
        Collections.sort(apps, new AppInfo.AppPositionComparator());
        return apps;
    }

    public static void addApp(AppInfo app) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // This is a plain insert; it does not check for a row already stored for the app.
        insert(db, "main_app", toValues(app));
        DatabaseConnections.releaseDatabase(db);
    }

    /**
     * Replaces the stored apps with the given grid list; the add button (empty package name) is
     * not stored.
     */
    public static void saveAll(List<AppInfo> apps) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Delete and reinsert happen in one transaction. An exception ends it without success, so
        // the old rows stay.
        db.beginTransaction();
        try {
            deleteAll(db, "main_app");
            for (AppInfo app : apps) {
                // Rows with a null or empty package name, such as the add button, are skipped.
                // Their grid index is not stored.
                if (!TextUtils.isEmpty(app.packageName)) {
                    insert(db, "main_app", toValues(app));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DatabaseConnections.releaseDatabase(db);
    }

    private static ContentValues toValues(AppInfo app) {
        ContentValues values = new ContentValues(3);
        values.put("packageName", app.packageName);
        values.put("multiIndex", app.multiIndex);
        values.put("appIndex", app.position);
        return values;
    }
}
