/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a point.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
