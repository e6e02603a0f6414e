package com.cyterio.multi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.module.main.function.camera.CameraConfig;
import com.cyterio.multi.module.collection.CollectionHistoryBean;
import com.cyterio.multi.module.collection.CollectionPositionBean;
import com.cyterio.multi.module.search.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationDaosTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() {
        // The database outlives a test, so the tables read here are emptied first.
        Rows.clear("collection_position", "mock_location_history", "search_history");
    }

    private static CollectionHistoryBean history(String address, double lat, double lng) throws InterruptedException {
        CollectionHistoryBean bean = new CollectionHistoryBean();
        bean.address = address;
        bean.latLng = new LatLng2(lat, lng);
        Thread.sleep(2); // rows are ordered by their save time
        return bean;
    }

    private static void insertHistory(String address, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("lat", timestamp % 1000);
        values.put("lng", 100);
        values.put("timestamp", timestamp);
        Rows.insert("mock_location_history", values);
    }

    private static String addresses(List<CollectionHistoryBean> list) {
        StringBuilder text = new StringBuilder();
        for (CollectionHistoryBean bean : list) {
            text.append(bean.address).append(';');
        }
        return text.toString();
    }

    @Test
    public void mockHistoryKeepsOnePointOnceNewestFirstAndDropsWhatIsOlderThanAWeek() throws Exception {
        long now = System.currentTimeMillis();
        // These rows are written straight with past timestamps, so their age can be set.
        insertHistory("eight days", now - 8 * DAY);
        insertHistory("six days", now - 6 * DAY);
        MockLocationDao.saveMockLocation(history("天安门", 39.908901, 116.397541));
        // An empty address is listed as 该点无地址.
        MockLocationDao.saveMockLocation(history("", 31.238014, 121.494966));
        // Same coordinates as the first save, so this replaces that row and moves it to the top.
        MockLocationDao.saveMockLocation(history("天安门 again", 39.908901, 116.397541));

        // Newest first: the eight-day-old row is gone and the six-day-old one is kept.
        assertEquals("天安门 again;该点无地址;six days;", addresses(MockLocationDao.listMockLocations()));
        SQLiteDatabase db = DatabaseConnections.openDatabase();
        long rows = android.database.DatabaseUtils.queryNumEntries(db, "mock_location_history");
        DatabaseConnections.releaseDatabase(db);
        // Three rows remain, so the old row is deleted from the table, not just left out of the
        // list.
        assertEquals(3, rows);
    }

    @Test
    public void searchingAPointAgainMovesItToTheTop() throws Exception {
        SearchHistoryDao.saveSearchHistory("天安门", 39.908901, 116.397541);
        Thread.sleep(2);
        SearchHistoryDao.saveSearchHistory("外滩", 31.238014, 121.494966);
        Thread.sleep(2);
        // Same point with new text: there is still one entry, now at the top with the newer text.
        SearchHistoryDao.saveSearchHistory("天安门广场", 39.908901, 116.397541);

        List<HistoryItem> list = SearchHistoryDao.listSearchHistory();
        assertEquals(2, list.size());
        assertEquals("天安门广场", list.get(0).text);
        assertEquals(new LatLng2(39.908901, 116.397541), list.get(0).place);
        assertEquals("外滩", list.get(1).text);
    }

    @Test
    public void savedPositionsAreRenamedAndDeletedByTheirSaveTime() throws Exception {
        CollectionPositionBean first = new CollectionPositionBean();
        first.address = "北京市东城区东长安街";
        first.latLng = new LatLng2(39.908901, 116.397541);
        CollectionPositionDao.save(first);
        Thread.sleep(2);
        CollectionPositionBean second = new CollectionPositionBean();
        second.latLng = new LatLng2(31.238014, 121.494966);
        // This position has no address, so it is listed as 该点无地址.
        CollectionPositionDao.save(second);

        List<CollectionPositionBean> all = CollectionPositionDao.getAll();
        assertEquals("该点无地址", all.get(0).address);
        assertEquals(first.address, all.get(1).address);
        // getAll lists the newest save first.
        assertTrue(all.get(0).timestamp > all.get(1).timestamp);

        // Rows are addressed by their save timestamp, which the sleep keeps distinct.
        CollectionPositionDao.updateNickname("家", all.get(1).timestamp);
        CollectionPositionDao.deleteByTimestamp(all.get(0).timestamp);
        all = CollectionPositionDao.getAll();
        assertEquals(1, all.size());
        assertEquals("家", all.get(0).nickname);
        assertEquals(first.latLng, all.get(0).latLng);
    }

    @Test
    public void aPointCountsAsSavedWithinAboutTenMetresOfASavedPosition() {
        CollectionPositionBean saved = new CollectionPositionBean();
        saved.latLng = new LatLng2(39.908901, 116.397541);
        CollectionPositionDao.save(saved);

        // This point is about 7 m away (5.4 m north, 4.4 m west), so it counts as nearby.
        assertTrue(CollectionPositionDao.hasNearby(new LatLng2(39.90895, 116.39749)));
        // This point is about 22 m north, so it does not count as nearby.
        assertFalse(CollectionPositionDao.hasNearby(new LatLng2(39.9091, 116.397541)));
    }

    @Test
    public void savingAnAppsCameraPictureAgainReplacesTheOldOne() {
        // Only this test reads the camera table, so it empties it itself.
        Rows.clear("camera");
        AppInfo app = new AppInfo();
        app.packageName = "com.example.chat";
        app.multiIndex = 1;
        // Same package and multiIndex twice, so queryCamera returns the later picture.
        for (String path : new String[]{"old.jpg", "new.jpg"}) {
            CameraConfig config = new CameraConfig();
            config.filePath = path;
            CameraDao.saveCamera(app, config);
        }
        assertEquals("new.jpg", CameraDao.queryCamera(app).filePath);
    }
}
