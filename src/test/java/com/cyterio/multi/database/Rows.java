package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Test helper: sets rows of the app's tables straight, for what no screen here writes. The
 * database outlives a test, so a test empties the tables it reads first.
 */
public class Rows {
    /**
     * A null where-clause deletes every row but keeps the table.
     */
    public static void clear(String... tables) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        for (String table : tables) {
            db.delete(table, null, null);
        }
        // Each open is paired with a release.
        DatabaseConnections.releaseDatabase(db);
    }

    public static void insert(String table, ContentValues values) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // The keys in values must be column names of the table.
        db.insert(table, null, values);
        DatabaseConnections.releaseDatabase(db);
    }
}
