/*
 * Records searched places in search_history and lists them newest first as HistoryItem objects.
 * Each save stamps the current time, and the table's UNIQUE(lat, lng) with REPLACE means searching
 * a place again replaces its row and moves it to the top.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.search.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseDao {

    public static List<HistoryItem> listSearchHistory() {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        Cursor c = query(db, "search_history",
                new String[]{"address", "lat", "lng"},
                null, null, null, null, "timestamp desc", null);
        int size = c.getCount();
        List<HistoryItem> result = new ArrayList<>(size);
        if (size > 0) {
            int addrColumn = c.getColumnIndex("address");
            int latColumn = c.getColumnIndex("lat");
            int lngColumn = c.getColumnIndex("lng");
            while (c.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.text = c.getString(addrColumn);
                item.place = new LatLng2(c.getDouble(latColumn), c.getDouble(lngColumn));
                result.add(item);
            }
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        return result;
    }

    public static void saveSearchHistory(String text, double lat, double lng) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // The capacity 3 is only a starting size; ContentValues grows to hold the fourth value.
        ContentValues values = new ContentValues(3);
        values.put("address", text);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("timestamp", System.currentTimeMillis());
        insertOrReplace(db, "search_history", values);
        DatabaseConnections.releaseDatabase(db);
    }

    public static void clearSearchHistory() {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Removes every row; unlike mock_location_history, nothing in this class prunes entries by
        // age.
        deleteAll(db, "search_history");
        DatabaseConnections.releaseDatabase(db);
    }

}
