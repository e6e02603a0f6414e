/*
 * Keeps a history of mocked locations in mock_location_history. saveMockLocation stamps each entry
 * with the current time. listMockLocations returns entries newest first and prunes those
 * ExpiryChecker flags, and deleteMockLocation removes rows by timestamp, which serves as each
 * entry's key.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.collection.CollectionHistoryBean;
import com.cyterio.multi.utils.ExpiryChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MockLocationDao extends BaseDao {

    public static void saveMockLocation(CollectionHistoryBean item) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(4);
        // A null or empty address is stored as a fixed placeholder text, so the column always
        // holds some text.
        values.put("address", TextUtils.isEmpty(item.address) ? "该点无地址" : item.address);
        values.put("lat", item.latLng.latitude);
        values.put("lng", item.latLng.longitude);
        values.put("timestamp", System.currentTimeMillis());
        // The table is UNIQUE on (lat, lng) with REPLACE, so saving the same coordinates again
        // leaves one row with the new address and timestamp.
        insertOrReplace(db, "mock_location_history", values);
        DatabaseConnections.releaseDatabase(db);
    }

    public static void deleteMockLocation(long timestamp) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Rows are matched by millisecond timestamp alone, so two entries saved in the same
        // millisecond are both removed.
        delete(db, "mock_location_history", "timestamp = ?", new String[]{String.valueOf(timestamp)});
        DatabaseConnections.releaseDatabase(db);
    }

    public static List<CollectionHistoryBean> listMockLocations() {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        Cursor c = query(db, "mock_location_history",
                new String[]{"address", "lat", "lng", "timestamp"},
                null, null, null, null, "timestamp desc", null);
        int size = c.getCount();
        List<CollectionHistoryBean> result = new ArrayList<>(size);
        if (size > 0) {
            // Column indexes are looked up once before the loop rather than for each row.
            int addrColumn = c.getColumnIndex("address");
            int timeColumn = c.getColumnIndex("timestamp");
            int latColumn = c.getColumnIndex("lat");
            int lngColumn = c.getColumnIndex("lng");
            while (c.moveToNext()) {
                CollectionHistoryBean item = new CollectionHistoryBean();
                item.address = c.getString(addrColumn);
                item.timestamp = c.getLong(timeColumn);
                item.latLng = new LatLng2(c.getDouble(latColumn), c.getDouble(lngColumn));
                result.add(item);
            }
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        // Pruning runs after the cursor is closed and the connection released; each
        // deleteMockLocation call opens and releases its own, and iter.remove keeps the returned
        // list matching the table.
        for (Iterator<CollectionHistoryBean> iter = result.iterator(); iter.hasNext(); ) {
            CollectionHistoryBean item = iter.next();
            if (ExpiryChecker.isOlderThanWeek(item.timestamp)) {
                deleteMockLocation(item.timestamp);
                iter.remove();
            }
        }
        return result;
    }
}
