/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a tapped map POI
 * (the stand-in map shows none, so it never reports one).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final LatLng position;

    MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
