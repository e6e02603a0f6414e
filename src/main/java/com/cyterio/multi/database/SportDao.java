/*
 * Reads and writes per-app-instance sport settings (multiplier, max and status), opening the
 * shared database through DatabaseConnections at the start of each method and releasing it at the
 * end. querySport returns null when nothing is saved, saveSport writes the whole row, and
 * updateSportStatus and deleteSport act on any existing row for the same key.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.module.main.function.sport.SportConfig;

/**
 * Per-app settings in the "sport" table, keyed by package name plus AppInfo.multiIndex (stored as
 * multiIndex); that pair is UNIQUE with ON CONFLICT REPLACE, so there is at most one row per app
 * instance.
 */
public class SportDao extends BaseDao {

    @Nullable
    public static SportConfig querySport(AppInfo appInfo) {
        SportConfig config = null;
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        Cursor c = query(db, "sport",
                new String[]{"multiplier", "max", "status"}, "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)}, null, null, null, "1");
        if (c.moveToNext()) {
            config = new SportConfig();
            config.multiplier = c.getInt(c.getColumnIndex("multiplier"));
            config.max = c.getInt(c.getColumnIndex("max"));
            config.status = c.getInt(c.getColumnIndex("status"));
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        return config;
    }

    public static void saveSport(AppInfo appInfo, SportConfig sport) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Five values go in; the capacity 4 is only a starting size and ContentValues grows as
        // needed.
        ContentValues values = new ContentValues(4);
        values.put("packageName", appInfo.packageName);
        values.put("multiIndex", appInfo.multiIndex);
        values.put("multiplier", sport.multiplier);
        values.put("max", sport.max);
        values.put("status", sport.status);
        // No delete first, unlike CameraDao: the unique key with REPLACE swaps out an existing row
        // for the same app instance.
        insertOrReplace(db, "sport", values);
        DatabaseConnections.releaseDatabase(db);
    }

    public static void updateSportStatus(AppInfo appInfo, int status) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(1);
        values.put("status", status);
        // If saveSport never ran for this key, no row matches and the status is not stored.
        db.update("sport", values, "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }

    public static void deleteSport(AppInfo appInfo) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        delete(db, "sport", "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }
}
