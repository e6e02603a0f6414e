/*
 * Stores one camera setting per app instance in the camera table, keyed by package name plus
 * multiIndex. Every method opens the shared database through DatabaseConnections and releases it
 * before returning, and the release that brings the open count to zero closes it. saveCamera
 * writes a full row, while the two update methods change columns only on a row that already
 * exists.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.module.main.function.camera.CameraConfig;

public class CameraDao extends BaseDao {

    /**
     * The camera table has no UNIQUE constraint, but saveCamera keeps one row per key; the "1"
     * limit returns it, or null when none match.
     */
    @Nullable
    public static CameraConfig queryCamera(AppInfo appInfo) {
        CameraConfig config = null;
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // multiIndex goes in as text because selection args are strings; the column's INTEGER
        // affinity converts it back for the comparison.
        Cursor c = query(db, "camera",
                new String[]{"filePath", "status"}, "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)}, null, null, null, "1");
        if (c.moveToNext()) {
            config = new CameraConfig();
            config.filePath = c.getString(c.getColumnIndex("filePath"));
            config.status = c.getInt(c.getColumnIndex("status"));
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        return config;
    }

    /**
     * The camera table has no UNIQUE(packageName, multiIndex), so the app's old row is deleted
     * before the new one is added.
     */
    public static void saveCamera(AppInfo appInfo, CameraConfig cameraConfig) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        delete(db, "camera", "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        ContentValues values = new ContentValues(4);
        values.put("packageName", appInfo.packageName);
        values.put("multiIndex", appInfo.multiIndex);
        values.put("filePath", cameraConfig.filePath);
        values.put("status", cameraConfig.status);
        insertOrReplace(db, "camera", values);
        DatabaseConnections.releaseDatabase(db);
    }

    public static void updateCamera(AppInfo appInfo, CameraConfig cameraConfig) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(2);
        values.put("status", cameraConfig.status);
        values.put("filePath", cameraConfig.filePath);
        // When no row matches, update changes zero rows and nothing is inserted, so a new app
        // instance needs saveCamera first.
        db.update("camera", values, "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }

    public static void updateCameraStatus(AppInfo appInfo, int status) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(1);
        values.put("status", status);
        // Changes only status and leaves filePath as stored; like updateCamera, it writes nothing
        // when the row is missing.
        db.update("camera", values, "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }

    public static void deleteCamera(AppInfo appInfo) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Removes every row for the key, so any duplicates for that app instance go too.
        delete(db, "camera", "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }
}
