package com.cyterio.multi.map.convert;

import com.cyterio.multi.geo.model.latlng.BaiduLatLng;
import com.cyterio.multi.geo.model.latlng.GcjLatLng;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoordinateTransformTest {

    // Tian'anmen: its GPS (WGS-84) position and where the maps in China show it (GCJ-02, BD-09).
    private static final double WGS_LAT = 39.9075, WGS_LNG = 116.3913;
    /**
     * The reference positions are rounded to four decimals, about 10 m, so conversions are checked
     * against them with loose tolerances.
     */
    private static final double GCJ_LAT = 39.9089, GCJ_LNG = 116.3975;

    @Test
    public void inChinaIsTheMainlandOutline() {
        assertFalse(CoordinateTransform.isOutsideChina(WGS_LAT, WGS_LNG));
        assertFalse(CoordinateTransform.isOutsideChina(20.04, 110.34));   // Haikou, Hainan
        assertTrue(CoordinateTransform.isOutsideChina(35.68, 139.76));    // Tokyo
        assertTrue(CoordinateTransform.isOutsideChina(25.03, 121.56));    // Taipei
        // Seoul and Taipei both lie inside a plain latitude/longitude rectangle around China, so
        // only an outline check reports them as outside.
        assertTrue(CoordinateTransform.isOutsideChina(37.56, 126.97));    // Seoul, inside the box
    }

    @Test
    public void gpsPointsShiftToTheMapsAndBack() {
        WgsLatLng gcj = CoordinateTransform.gpsToLatLon(WGS_LAT, WGS_LNG);
        assertEquals(GCJ_LAT, gcj.latitude, 2e-4);
        assertEquals(GCJ_LNG, gcj.longitude, 2e-4);

        GcjLatLng wgs = CoordinateTransform.toMapPoint(gcj.latitude, gcj.longitude);
        // 1e-7 degrees is about a centimetre, so the way back must undo the forward shift itself,
        // not merely land near the rounded reference.
        assertEquals(WGS_LAT, wgs.latitude, 1e-7);
        assertEquals(WGS_LNG, wgs.longitude, 1e-7);

        // Abroad both ways leave the point as it is.
        assertEquals(139.76, CoordinateTransform.gpsToLatLon(35.68, 139.76).longitude, 0);
        // A delta of 0 means the value abroad comes back exactly as given.
        assertEquals(35.68, CoordinateTransform.toMapPoint(35.68, 139.76).latitude, 0);
    }

    @Test
    public void modelsConvertOnlyFromTheOtherTag() {
        // A type 10 (map, GCJ-02) point copied into type 11 becomes its GPS point, and back.
        LatLngBase wgs = new GcjLatLng(new WgsLatLng(GCJ_LAT, GCJ_LNG));
        // The converting copy yields a point equal to what toMapPoint returns for the same
        // numbers.
        assertEquals(CoordinateTransform.toMapPoint(GCJ_LAT, GCJ_LNG), wgs);
        LatLngBase gcj = new WgsLatLng(wgs);
        assertEquals(GCJ_LAT, gcj.latitude, 1e-7);
        assertEquals(GCJ_LNG, gcj.longitude, 1e-7);
        // Same tag: copied unchanged.
        assertEquals(GCJ_LAT, new WgsLatLng(new LatLng2(GCJ_LAT, GCJ_LNG)).latitude, 0);
    }

    @Test
    public void baiduPointsRoundTrip() {
        BaiduLatLng bd = CoordinateTransform.toBaiduLatLon(GCJ_LAT, GCJ_LNG);
        assertEquals(39.9153, bd.latitude, 3e-4);
        assertEquals(116.4039, bd.longitude, 3e-4);

        LatLng2 back = bd.toLatLng();
        // The way back from Baidu's grid holds to 1e-5 degrees, about a metre, which is looser
        // than the GPS round trip.
        assertEquals(GCJ_LAT, back.latitude, 1e-5);
        assertEquals(GCJ_LNG, back.longitude, 1e-5);
        // The point comes back tagged 10, the map (GCJ-02) type, so it is compared with a point
        // built with that tag.
        assertEquals(new LatLng2(back.latitude, back.longitude, 10), back);
    }
}
