package com.cyterio.multi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static Set<String> tables(SQLiteDatabase db) {
        // A TreeSet keeps the names sorted, so the comparison does not depend on creation order.
        Set<String> names = new TreeSet<>();
        // Internal sqlite tables and android_metadata are left out, so only the app's own tables
        // are compared.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void upgradeStepsAddWhatEachVersionAddedAndDowngradeDropsIt() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The version-1 table is created by hand, and the upgrade steps are called directly rather
        // than through onCreate.
        db.execSQL("CREATE TABLE main_app (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , appIndex INTEGER)");
        DatabaseHelper helper = DatabaseHelper.getInstance();

        helper.onUpgrade(db, 1, 3);
        assertEquals("[camera, collection_wifi, main_app, wifi]", tables(db).toString());
        helper.onUpgrade(db, 3, 5);
        assertEquals("[camera, collection_wifi, main_app, sport, third_login, wifi]", tables(db).toString());

        // Each downgrade must drop exactly what the matching upgrade steps added.
        helper.onDowngrade(db, 5, 3);
        assertEquals("[camera, collection_wifi, main_app, wifi]", tables(db).toString());
        helper.onDowngrade(db, 3, 1);
        assertEquals("[main_app]", tables(db).toString());
    }

    private static String wifiColumns(SQLiteDatabase db) {
        Cursor c = db.rawQuery("PRAGMA table_info(wifi)", null);
        StringBuilder columns = new StringBuilder();
        while (c.moveToNext()) {
            // Column 1 of table_info is the column name. Columns are listed in the order they were
            // added.
            columns.append(columns.length() == 0 ? "" : ",").append(c.getString(1));
        }
        c.close();
        return columns.toString();
    }

    @Test
    public void version6AddsTheWifiScreensColumnsAndTheDowngradeTakesThemAway() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // The database starts empty, and the steps from 1 to 6 create the wifi table themselves.
        helper.onUpgrade(db, 1, 6);
        assertEquals("_id,packageName,multiIndex,ssid,mac,level,frequency,capabilities,status,security,password,ip,gateway",
                wifiColumns(db));

        helper.onDowngrade(db, 6, 5);
        assertEquals("_id,packageName,multiIndex,ssid,mac,level,frequency,capabilities,status", wifiColumns(db));
        // Upgrading again after the downgrade brings the 9 columns back to 13 without failing on
        // existing names.
        helper.onUpgrade(db, 5, 6);
        assertEquals(13, wifiColumns(db).split(",").length);
    }
}
