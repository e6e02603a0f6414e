package com.cyterio.multi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The open count lets callers on different threads share one writable connection, since the helper
 * hands back the same database object until it is closed.
 */
class DatabaseConnections {

    // Number of current users of the shared database; it is closed when the last one releases it
    private static AtomicInteger openCount = new AtomicInteger();

    static synchronized SQLiteDatabase openDatabase() {
        openCount.incrementAndGet();
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * Must be paired with exactly one openDatabase; an extra release pushes the count below zero
     * and the connection is then never closed.
     */
    static synchronized void releaseDatabase(SQLiteDatabase db) {
        if (openCount.decrementAndGet() == 0 && db != null) {
            db.close();
        }
    }
}
