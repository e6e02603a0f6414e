package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.cyterio.multi.model.PositionData;
import com.cyterio.multi.module.main.AppInfo;

/**
 * The location set for each cloned app, in the "location_mock" table keyed by packageName and
 * multiIndex; saving again replaces the app's row.
 */
public class LocationUtils extends BaseDao {

    @Nullable
    public static PositionData getPosition(AppInfo appInfo) {
        PositionData data = null;
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // multiIndex is bound as text, like every selection argument.
        Cursor c = query(db, "location_mock", new String[]{"address", "lat", "lng", "mapType"},
                "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        // Only the first row is read; saving through replace keeps one row per app.
        if (c.moveToNext()) {
            data = new PositionData();
            data.address = c.getString(0);
            data.latitude = c.getDouble(1);
            data.longitude = c.getDouble(2);
            data.mapType = c.getInt(3);
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        // null means no location is stored for this app.
        return data;
    }

    public static void savePosition(AppInfo appInfo, PositionData data) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(6);
        values.put("packageName", appInfo.packageName);
        values.put("multiIndex", appInfo.multiIndex);
        values.put("address", data.address);
        values.put("lat", data.latitude);
        values.put("lng", data.longitude);
        values.put("mapType", data.mapType);
        // Relies on the packageName and multiIndex key. Columns not given here are not kept from
        // the old row.
        insertOrReplace(db, "location_mock", values);
        DatabaseConnections.releaseDatabase(db);
    }

    public static void deletePosition(AppInfo appInfo) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        db.delete("location_mock", "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }

    /**
     * Whether the app is launched with a location of its own.
     */
    public static boolean isLocationNeeded(AppInfo appInfo) {
        // Runs a full query and opens the database on every call.
        return getPosition(appInfo) != null;
    }
}
