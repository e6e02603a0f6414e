package com.cyterio.multi.utils;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * 坐标处理工具类
 */
public class CoordinateUtils {

    public static boolean isSamePoint(LatLngBase latLng1, LatLngBase latLng2) {
        if (latLng1 == null || latLng2 == null)
            return false;

        return Math.abs(latLng1.latitude - latLng2.latitude) < 0.0001 &&
                Math.abs(latLng1.longitude - latLng2.longitude) < 0.0001;
    }

    public static boolean isSamePointWithPrecision(LatLngBase latLng1, LatLngBase latLng2, boolean highPrecision) {
        if (latLng1 == null || latLng2 == null)
            return false;

        return Math.abs(latLng1.latitude - latLng2.latitude) < (highPrecision ? 0.00001 : 0.0001) &&
                Math.abs(latLng1.longitude - latLng2.longitude) < (highPrecision ? 0.00001 : 0.0001);
    }

}
