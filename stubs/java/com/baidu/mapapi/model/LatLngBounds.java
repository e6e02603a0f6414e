/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the corners of the
 * map's visible area.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }
}
