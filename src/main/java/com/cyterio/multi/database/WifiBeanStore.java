package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.cyterio.multi.model.wifi.WifiBean;
import com.cyterio.multi.module.main.AppInfo;

/**
 * Per-app wifi in the "wifi" table, keyed by packageName and multiIndex like CameraDao.
 */
public class WifiBeanStore extends BaseDao {

    private static final String WHERE_APP = "packageName = ? and multiIndex = ?";

    @Nullable
    public static WifiBean query(AppInfo appInfo) {
        WifiBean bean = null;
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        Cursor c = query(db, "wifi", new String[]{"ssid", "security", "password", "ip", "gateway", "status"},
                WHERE_APP, whereArgs(appInfo), null, null, null, "1");
        if (c.moveToNext()) {
            bean = new WifiBean();
            bean.ssid = c.getString(0);
            bean.security = c.getString(1);
            bean.password = c.getString(2);
            bean.ip = c.getString(3);
            bean.gateway = c.getString(4);
            bean.status = c.getInt(5);
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        return bean;
    }

    /**
     * A plain insert: calling it again for the same app adds a second row rather than replacing
     * the first.
     */
    public static void add(AppInfo appInfo, WifiBean bean) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = values(bean);
        values.put("packageName", appInfo.packageName);
        values.put("multiIndex", appInfo.multiIndex);
        insert(db, "wifi", values);
        DatabaseConnections.releaseDatabase(db);
    }

    public static void update(AppInfo appInfo, WifiBean bean) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Changes only an existing row; for an app with no row it adds nothing, so add must come
        // first.
        update(db, "wifi", values(bean), WHERE_APP, whereArgs(appInfo));
        DatabaseConnections.releaseDatabase(db);
    }

    private static ContentValues values(WifiBean bean) {
        // Room for 8 values: these six and the two key columns that add puts in.
        ContentValues values = new ContentValues(8);
        values.put("ssid", bean.ssid);
        values.put("security", bean.security);
        values.put("password", bean.password);
        values.put("ip", bean.ip);
        values.put("gateway", bean.gateway);
        values.put("status", bean.status);
        return values;
    }

    private static String[] whereArgs(AppInfo appInfo) {
        // multiIndex is bound as text, as in LocationUtils.
        return new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)};
    }
}
