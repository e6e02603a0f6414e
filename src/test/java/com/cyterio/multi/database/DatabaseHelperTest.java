package com.cyterio.multi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static String wifiColumns(SQLiteDatabase db) {
        Cursor c = db.rawQuery("PRAGMA table_info(wifi)", null);
        StringBuilder columns = new StringBuilder();
        while (c.moveToNext()) {
            columns.append(columns.length() == 0 ? "" : ",").append(c.getString(1));
        }
        c.close();
        return columns.toString();
    }

    @Test
    public void version6AddsTheWifiScreensColumnsAndTheDowngradeTakesThemAway() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DatabaseHelper helper = DatabaseHelper.getInstance();
        helper.onUpgrade(db, 1, 6);
        assertEquals("_id,packageName,multiIndex,ssid,mac,level,frequency,capabilities,status,security,password,ip,gateway",
                wifiColumns(db));

        helper.onDowngrade(db, 6, 5);
        assertEquals("_id,packageName,multiIndex,ssid,mac,level,frequency,capabilities,status", wifiColumns(db));
        helper.onUpgrade(db, 5, 6);
        assertEquals(13, wifiColumns(db).split(",").length);
    }
}
