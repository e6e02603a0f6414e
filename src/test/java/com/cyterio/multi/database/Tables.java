package com.cyterio.multi.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The app's database outlives a test (its helper is a static singleton): a test that reads the
 * location tables empties them in @Before.
 */
public final class Tables {

    public static void clearLocations() {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        for (String table : new String[]{"collection_position", "mock_location_history", "search_history"}) {
            db.delete(table, null, null);
        }
        DatabaseConnections.releaseDatabase(db);
    }
}
