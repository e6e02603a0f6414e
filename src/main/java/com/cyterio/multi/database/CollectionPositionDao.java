/*
 * Stores saved map positions in the collection_position table and reads them back as
 * CollectionPositionBean objects. Every method opens a database through DatabaseConnections, runs
 * one statement or query via the BaseDao helpers, and releases the database before returning. The
 * timestamp written on save is each row's handle: deleteByTimestamp and updateNickname find rows
 * by it, and getAll lists by it. hasNearby scans every stored point for one that
 * CoordinateUtils.isSamePoint matches, and hasNearbyAsync runs the same scan as an AsyncExecutor
 * task.
 */
package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.collection.CollectionPositionBean;
import com.cyterio.multi.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CollectionPositionDao extends BaseDao {

    public static List<CollectionPositionBean> getAll() {
        final SQLiteDatabase db = DatabaseConnections.openDatabase();
        // Sorting on timestamp desc puts the most recently saved position first in the returned
        // list.
        final Cursor cursor = query(db, "collection_position",
                new String[]{"address", "nickname", "lat", "lng", "timestamp"},
                null, null, null, null, "timestamp desc", null);

        final int count = cursor.getCount();
        List<CollectionPositionBean> result = new ArrayList<>(count);

        // An empty table gives an empty list, and column indexes are looked up only when there is
        // a row to read.
        if (count > 0) {
            int address = cursor.getColumnIndex("address");
            int time = cursor.getColumnIndex("timestamp");
            int lat = cursor.getColumnIndex("lat");
            int lng = cursor.getColumnIndex("lng");
            int nickNameIndex = cursor.getColumnIndex("nickname");

            while (cursor.moveToNext()) {
                CollectionPositionBean bean = new CollectionPositionBean();
                bean.address = cursor.getString(address);
                bean.timestamp = cursor.getLong(time);
                bean.latLng = new LatLng2(cursor.getDouble(lat), cursor.getDouble(lng));
                bean.nickname = cursor.getString(nickNameIndex);
                result.add(bean);
            }
        }

        cursor.close();
        DatabaseConnections.releaseDatabase(db);
        return result;

    }

    public static boolean hasNearby(LatLng2 latLng) {
        final SQLiteDatabase db = DatabaseConnections.openDatabase();
        final Cursor cursor = query(db, "collection_position", new String[]{"lat", "lng"},
                null, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            int lat = cursor.getColumnIndex("lat");
            int lng = cursor.getColumnIndex("lng");
            // Stops at the first stored point that matches, closing the cursor and releasing the
            // database before returning true; a false result means every row was read.
            while (cursor.moveToNext()) {
                if (CoordinateUtils.isSamePoint(new LatLng2(cursor.getDouble(lat), cursor.getDouble(lng)), latLng)) {
                    cursor.close();
                    DatabaseConnections.releaseDatabase(db);
                    return true;
                }
            }
        }

        cursor.close();
        DatabaseConnections.releaseDatabase(db);
        return false;

    }

    /**
     * Runs the same scan as hasNearby inside an AsyncExecutor task and passes the result on to
     * callback, which receives a primitive boolean unboxed from the task's Boolean.
     */
    public static void hasNearbyAsync(final LatLng2 latLng, final BooleanCallback callback) {
        AsyncExecutor.newTask(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return hasNearbyLocal();
            }

            private Boolean hasNearbyLocal() {
                final SQLiteDatabase db = DatabaseConnections.openDatabase();
                final Cursor cursor = query(db, "collection_position", new String[]{"lat", "lng"},
                        null, null, null, null, null, null);

                if (cursor.getCount() > 0) {
                    int lat = cursor.getColumnIndex("lat");
                    int lng = cursor.getColumnIndex("lng");
                    while (cursor.moveToNext()) {
                        if (CoordinateUtils.isSamePoint(new LatLng2(cursor.getDouble(lat), cursor.getDouble(lng)), latLng)) {
                            cursor.close();
                            DatabaseConnections.releaseDatabase(db);
                            return true;
                        }
                    }
                }

                cursor.close();
                DatabaseConnections.releaseDatabase(db);
                return false;
            }
        }).setResultCallback(new AsyncExecutor.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callback.onResult(result);
            }
        }).start();
    }

    /**
     * A null bean is ignored; a non-null bean must have latLng set, because its latitude and
     * longitude are read directly.
     */
    public static void save(CollectionPositionBean bean) {
        if (bean != null) {
            final SQLiteDatabase db = DatabaseConnections.openDatabase();
            ContentValues values = new ContentValues(5);
            // An empty or null address is replaced by a fixed placeholder text, so rows saved here
            // never hold an empty address.
            values.put("address", TextUtils.isEmpty(bean.address) ? "该点无地址" : bean.address);
            // The saving time becomes the row's timestamp and the bean's own timestamp field is
            // ignored, so later deletes or renames must pass the value that getAll reads back.
            values.put("timestamp", System.currentTimeMillis());
            values.put("lat", bean.latLng.latitude);
            values.put("lng", bean.latLng.longitude);
            values.put("nickname", bean.nickname);
            insert(db, "collection_position", values);
            DatabaseConnections.releaseDatabase(db);
        }
    }

    /**
     * Removes every row whose timestamp equals the given value, so two positions saved in the same
     * millisecond would both be removed.
     */
    public static void deleteByTimestamp(long timestamp) {
        final SQLiteDatabase db = DatabaseConnections.openDatabase();
        delete(db, "collection_position", "timestamp = ?", new String[]{String.valueOf(timestamp)});
        DatabaseConnections.releaseDatabase(db);
    }

    /**
     * @param nickname 昵称
     */
    public static void updateNickname(String nickname, long timeStamp) {
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        ContentValues values = new ContentValues(1);
        values.put("nickname", nickname);
        // Only the nickname column changes, on every row matching the timestamp; a null nickname
        // sets the column to SQL NULL.
        db.updateWithOnConflict("collection_position", values, "timestamp=?",
                new String[]{String.valueOf(timeStamp)}, SQLiteDatabase.CONFLICT_REPLACE);
        DatabaseConnections.releaseDatabase(db);
    }

    /**
     * Receives the result of hasNearbyAsync.
     */
    public interface BooleanCallback {
        void onResult(boolean b);
    }

}
