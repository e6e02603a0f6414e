/*
 * Thin static wrappers over SQLiteDatabase for the DAOs in this package, each taking an already
 * opened database and a table name. Opening and releasing the database is left to callers, and
 * every write wrapper drops the row id or row count that SQLiteDatabase returns.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class BaseDao {

    static void deleteAll(SQLiteDatabase db, String table) {
        db.delete(table, null, null);
    }

    static void insert(SQLiteDatabase db, String table, ContentValues values) {
        db.insert(table, null, values);
    }

    /**
     * A row that clashes on a unique or primary key is deleted and replaced by the new values.
     */
    static void insertOrReplace(SQLiteDatabase db, String table, ContentValues values) {
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static void update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        db.update(table, values, whereClause, whereArgs);
    }

    static void delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }

    static Cursor query(SQLiteDatabase db, String table, String[] columns) {
        return query(db, table, columns, null, null, null, null, null, null);
    }

    static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs) {
        return query(db, table, columns, selection, selectionArgs, null, null, null, null);
    }

    /**
     * Both shorter overloads end here, passing null for each unused clause, which means no filter,
     * grouping, ordering or limit.
     */
    static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
