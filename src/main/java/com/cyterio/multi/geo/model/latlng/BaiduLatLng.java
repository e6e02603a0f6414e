package com.cyterio.multi.geo.model.latlng;

import com.cyterio.multi.map.convert.CoordinateTransform;

/**
 * Coordinate in Baidu's BD-09, tagged with type 12.
 */
public class BaiduLatLng extends LatLngBase {

    public BaiduLatLng(double latitude, double longitude) {
        // The values are taken as BD-09 already; nothing is converted.
        super(latitude, longitude, 12);
    }

    @Override
    protected void copyFrom(LatLngBase latLngBase) {
        // A type 10 or 11 source is brought to GCJ-02 (the type 10 form) and then to BD-09.
        LatLngBase source = latLngBase;
        if (latLngBase.type != 12) {
            LatLngBase gcj = new WgsLatLng(latLngBase);
            source = CoordinateTransform.toBaiduLatLon(gcj.latitude, gcj.longitude);
        }
        // A type 12 source is copied unchanged.
        this.latitude = source.latitude;
        this.longitude = source.longitude;
        this.type = 12;
    }

    /**
     * Back to GCJ-02, as LatLng2.
     */
    @Override
    public LatLng2 toLatLng() {
        return CoordinateTransform.fromBaiduLatLon(latitude, longitude);
    }
}
