/*
 * Stores a list of strings per app instance as one comma-joined support_login value in
 * third_login. saveSupportLogins joins the list and querySupportLogins splits it back, so an entry
 * containing a comma comes back as several entries. An empty list is saved by deleting the row,
 * and a missing row reads back as an empty list.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyterio.multi.module.main.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThirdLoginDao extends BaseDao {

    @NonNull
    public static List<String> querySupportLogins(AppInfo appInfo) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        Cursor c = query(db, "third_login",
                new String[]{"support_login"}, "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)}, null, null, null, "1");
        String supportLogin = null;
        if (c.moveToNext()) {
            supportLogin = c.getString(c.getColumnIndex("support_login"));
        }
        c.close();
        DatabaseConnections.releaseDatabase(db);
        final List<String> result;
        // Covers a missing row as well as a NULL or empty value. Example: stored "a,b" becomes
        // ["a", "b"]; copying into ArrayList makes the result allow add and remove, which the
        // Arrays.asList view does not.
        if (TextUtils.isEmpty(supportLogin)) {
            result = new ArrayList<>(0);
        } else {
            result = new ArrayList<>(Arrays.asList(supportLogin.split(",")));
        }
        return result;
    }

    public static void saveSupportLogins(AppInfo appInfo, @NonNull List<String> supportLogins) {
        if (supportLogins.isEmpty()) {
            // Deleting instead of storing an empty string leaves "no row" as the only form of an
            // empty list.
            deleteThirdLogin(appInfo);
        } else {
            SQLiteDatabase db = DatabaseConnections.openDatabase();
            ContentValues values = new ContentValues(3);
            values.put("packageName", appInfo.packageName);
            values.put("multiIndex", appInfo.multiIndex);
            values.put("support_login", TextUtils.join(",", supportLogins));
            // The UNIQUE key with REPLACE keeps one row per app instance when the list is saved
            // again.
            insertOrReplace(db, "third_login", values);
            DatabaseConnections.releaseDatabase(db);
        }
    }

    public static void deleteThirdLogin(AppInfo appInfo) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        delete(db, "third_login", "packageName = ? and multiIndex = ?",
                new String[]{appInfo.packageName, String.valueOf(appInfo.multiIndex)});
        DatabaseConnections.releaseDatabase(db);
    }
}
