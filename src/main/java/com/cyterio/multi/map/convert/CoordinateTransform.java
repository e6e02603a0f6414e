package com.cyterio.multi.map.convert;

import com.cyterio.multi.geo.model.latlng.BaiduLatLng;
import com.cyterio.multi.geo.model.latlng.GcjLatLng;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;

import app.geo.ChinaBounds;

/**
 * Conversions between WGS-84 (GPS), GCJ-02 (the coordinates of the maps in China) and BD-09
 * (Baidu). The models are tagged the other way round from their names: type 10 (WgsLatLng, the map
 * SDKs' fixes and clicks) holds GCJ-02 and type 11 (GcjLatLng) holds WGS-84. GCJ-02 equals WGS-84
 * outside China.
 */
public class CoordinateTransform {

    // Krasovsky 1940 ellipsoid, which the GCJ-02 offset is built on.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * π × 3000 / 180 ≈ 52.36, the frequency of the small BD-09 wobble terms.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static boolean isOutsideChina(double lat, double lng) {
        return !ChinaBounds.isInChina(lat, lng);
    }

    /**
     * WGS-84 to GCJ-02 (type 11 to type 10).
     */
    public static WgsLatLng gpsToLatLon(double lat, double lng) {
        double[] d = offset(lat, lng);
        // The shift is worked out at the WGS-84 point itself. Outside China it is zero and the
        // point is returned unchanged.
        return new WgsLatLng(lat + d[0], lng + d[1]);
    }

    /**
     * GCJ-02 to WGS-84 (type 10 to type 11): the WGS-84 point whose offset lands on the given one,
     * found by iteration.
     */
    public static GcjLatLng toMapPoint(double lat, double lng) {
        // Starts from the GCJ-02 point and takes off the shift found at the current guess. It
        // stops when both coordinates move less than 1e-10 degrees, or after 10 rounds. Outside
        // China the first round already stops.
        double wLat = lat;
        double wLng = lng;
        for (int i = 0; i < 10; i++) {
            double[] d = offset(wLat, wLng);
            double nLat = lat - d[0];
            double nLng = lng - d[1];
            boolean done = Math.abs(nLat - wLat) < 1e-10 && Math.abs(nLng - wLng) < 1e-10;
            wLat = nLat;
            wLng = nLng;
            if (done) {
                break;
            }
        }
        return new GcjLatLng(wLat, wLng);
    }

    /**
     * GCJ-02 to BD-09.
     */
    public static BaiduLatLng toBaiduLatLon(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        // The point is rotated and scaled slightly, then moved about 0.006° north and 0.0065°
        // east. fromBaiduLatLon first takes that move back off; the round trip is close, not
        // exact.
        return new BaiduLatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * BD-09 to GCJ-02, tagged as LatLng2 does by position.
     */
    public static LatLng2 fromBaiduLatLon(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng2(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * The GCJ-02 shift {dLat, dLng} of a WGS-84 point; none outside China.
     */
    private static double[] offset(double lat, double lng) {
        // The China test is made on the WGS-84 input, not on the shifted point.
        if (isOutsideChina(lat, lng)) {
            return new double[]{0, 0};
        }
        // Centred on 105°E, 35°N.
        double x = lng - 105.0;
        double y = lat - 35.0;
        double common = 0.1 * x * y + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // These lines turn metres into degrees. Latitude uses the meridian radius
        // A(1−EE)/(1−EE·sin²φ)^1.5, and longitude uses the parallel radius A·cosφ/√(1−EE·sin²φ).
        dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
        dLng = dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
