package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyterio.multi.module.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The remembered logins, in the table user, unique on the lower-case username; saving a name
 * again replaces its row and moves it to the top.
 */
public class AccountManager extends BaseDao {

    public static void saveAccount(UserInfo info) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(3);
        values.put("username", info.username);
        // username_l is the unique key, so names that differ only in case are one account. Delete
        // and reset lower-case the same way so that they find it.
        values.put("username_l", info.username.toLowerCase());
        values.put("password", info.password);
        // Replacing deletes the old row and inserts a new one, so the account gets a new _id and
        // comes first in getAccounts.
        insertOrReplace(db, "user", values);
        DatabaseConnections.releaseDatabase(db);
    }

    /**
     * Newest first, in a mutable list (the login popup removes deleted rows from it).
     */
    public static List<UserInfo> getAccounts() {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        Cursor c = query(db, "user", new String[]{"username", "password"},
                null, null, null, null, "_id desc", null);
        List<UserInfo> result = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            result.add(new UserInfo(c.getString(0), c.getString(1)));
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        return result;
    }

    public static void deleteAccount(String username) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Matches any case; an unknown name deletes nothing.
        delete(db, "user", "username_l = ?", new String[]{username.toLowerCase()});
        DatabaseConnections.releaseDatabase(db);
    }

    /**
     * The remembered password is no longer valid: it is cleared and the username kept.
     */
    public static void onPasswordReset(String username) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(1);
        // Set to an empty string, not null, and the username row is kept. An unknown name changes
        // nothing.
        values.put("password", "");
        update(db, "user", values, "username_l = ?", new String[]{username.toLowerCase()});
        DatabaseConnections.releaseDatabase(db);
    }
}
