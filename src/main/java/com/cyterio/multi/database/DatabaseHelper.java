/*
 * Creates and migrates the app's SQLite schema. onCreate builds the current schema directly, while
 * onUpgrade and onDowngrade walk one version at a time through upgradeStep and downgradeStep, each
 * step adding or removing one version's tables or columns. The create and drop helpers serve both
 * paths, so a table's statement in a helper has to match its copy in createAllTables for fresh and
 * upgraded databases to end up alike.
 */
package com.cyterio.multi.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyterio.multi.application.MyApplication;

/**
 * Single SQLiteOpenHelper for the database "daniumulti" at schema version 6. Holder creates it
 * lazily and thread-safely on first getInstance.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteHelper";

    private static class Holder {
        private static final DatabaseHelper instance = new DatabaseHelper();
    }

    public static DatabaseHelper getInstance() {
        return Holder.instance;
    }

    private DatabaseHelper() {
        // MyApplication.context is read when Holder is first loaded, so the first getInstance call
        // captures whatever value it holds then.
        super(MyApplication.context, "daniumulti", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createAllTables builds wifi without the version-6 columns, so they are added here as
        // step 6 adds them on upgrade, giving both paths the same wifi schema.
        createAllTables(db);
        addWifiConfigColumns(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every step after the old version up to the new one. Example: 3 to 6 runs steps 4, 5
        // and 6, adding sport, third_login and then the wifi columns. Steps rely on earlier ones,
        // as step 6 alters the wifi table that step 2 creates.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            upgradeStep(db, i);
        }
        Log.i(TAG, "Database onUpgrade successful newVersion is " + newVersion);
    }

    private void upgradeStep(SQLiteDatabase db, int upgradeVersion) {
        // Each case number is the version being reached; 1 and any unlisted number fall to default
        // and change nothing.
        switch (upgradeVersion) {
            case 2:
                createWifiTables(db);
                break;
            case 3:
                createCameraTable(db);
                break;
            case 4:
                createSportTable(db);
                break;
            case 5:
                createThirdLoginTable(db);
                break;
            case 6:
                addWifiConfigColumns(db);
                break;
            default:
                break;
        }
    }

    /**
     * Version 6: the wifi screen keeps security, password, ip and gateway beside ssid and status.
     */
    private void addWifiConfigColumns(SQLiteDatabase db) {
        // SQLite adds one column per ALTER TABLE statement, hence four statements; existing rows
        // get NULL in each new column.
        db.execSQL("ALTER TABLE wifi ADD COLUMN security TEXT");
        db.execSQL("ALTER TABLE wifi ADD COLUMN password TEXT");
        db.execSQL("ALTER TABLE wifi ADD COLUMN ip TEXT");
        db.execSQL("ALTER TABLE wifi ADD COLUMN gateway TEXT");
    }

    private void createThirdLoginTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE third_login (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , support_login TEXT ,  UNIQUE(packageName , multiIndex) ON CONFLICT REPLACE)");
    }

    private void createSportTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sport (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , multiplier INTEGER , max INTEGER , status INTEGER , UNIQUE(packageName , multiIndex) ON CONFLICT REPLACE)");
    }

    private void createCameraTable(SQLiteDatabase db) {
        // No UNIQUE(packageName, multiIndex) here, so several rows per app instance can exist
        // unless callers remove the old row first.
        db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , filePath TEXT ,status INTEGER)");
    }

    private void createWifiTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wifi (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , ssid TEXT , mac TEXT , level INTEGER , frequency INTEGER , capabilities TEXT , status INTEGER)");

        // collection_wifi is created and dropped together with wifi, so both belong to version 2.
        db.execSQL("CREATE TABLE collection_wifi (_id INTEGER primary key autoincrement , ssid TEXT , mac TEXT , level INTEGER , frequency INTEGER , capabilities TEXT , timestamp INTEGER)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Walks downward, running downgradeStep for each version being reached. Example: 6 to 3
        // runs 5, 4 and 3, rebuilding wifi without its extra columns and then dropping third_login
        // and sport, so the version-3 camera table remains.
        for (int i = oldVersion - 1; i >= newVersion; i--) {
            downgradeStep(db, i);
        }
        Log.i(TAG, "Database onDowngrade successful newVersion is " + newVersion);
    }

    /**
     * Case n undoes upgrade step n+1, which is why the numbers here sit one below those in
     * upgradeStep.
     */
    private void downgradeStep(SQLiteDatabase db, int version) {
        switch (version) {
            case 1:
                dropWifiTables(db);
                break;
            case 2:
                dropCameraTable(db);
                break;
            case 3:
                dropSportTable(db);
                break;
            case 4:
                dropThirdLoginTable(db);
                break;
            case 5:
                // Back to the version-5 wifi tables, without the version-6 columns.
                dropWifiTables(db);
                // Dropping and recreating discards every row in wifi and collection_wifi, not only
                // the four extra columns.
                createWifiTables(db);
                break;
            default:
                break;
        }
    }

    private void dropThirdLoginTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS third_login");
    }

    private void dropSportTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS sport");
    }

    private void dropCameraTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS camera");
    }

    private void dropWifiTables(SQLiteDatabase db) {
        // IF EXISTS lets these drops run even where a table was never created.
        db.execSQL("DROP TABLE IF EXISTS wifi");
        db.execSQL("DROP TABLE IF EXISTS collection_wifi");
    }

    /**
     * Full schema for a fresh database, apart from the wifi columns added in onCreate. Tables with
     * UNIQUE ... ON CONFLICT REPLACE keep one row per key, with a second insert replacing the
     * first; main_app, collection_position, wifi, collection_wifi and camera have no such key.
     */
    private void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE main_app (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , appIndex INTEGER)");

        db.execSQL("CREATE TABLE location_mock (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , address TEXT , lat REAL , lng REAL , mapType INTEGER , UNIQUE(packageName , multiIndex) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE collection_position (_id INTEGER PRIMARY KEY AUTOINCREMENT , address TEXT, nickname TEXT , lat REAL , lng REAL , timestamp INTEGER)");

        db.execSQL("CREATE TABLE mock_location_history (_id INTEGER PRIMARY KEY AUTOINCREMENT , address TEXT , lat REAL , lng REAL , timestamp INTEGER , UNIQUE(lat , lng) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE wifi (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , ssid TEXT , mac TEXT , level INTEGER , frequency INTEGER , capabilities TEXT , status INTEGER)");

        db.execSQL("CREATE TABLE collection_wifi (_id INTEGER primary key autoincrement , ssid TEXT , mac TEXT , level INTEGER , frequency INTEGER , capabilities TEXT , timestamp INTEGER)");

        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT , address TEXT , lat REAL , lng REAL , timestamp INTEGER , UNIQUE(lat , lng) ON CONFLICT REPLACE)");

        // Uniqueness is on username_l, so two rows sharing that value collapse into one even if
        // username differs.
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT , username TEXT , username_l TEXT , password TEXT , UNIQUE(username_l) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , filePath TEXT ,status INTEGER)");

        db.execSQL("CREATE TABLE sport (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , multiplier INTEGER , max INTEGER , status INTEGER , UNIQUE(packageName , multiIndex) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE third_login (_id INTEGER PRIMARY KEY AUTOINCREMENT , packageName TEXT , multiIndex INTEGER , support_login TEXT , UNIQUE(packageName , multiIndex) ON CONFLICT REPLACE)");
    }

}
