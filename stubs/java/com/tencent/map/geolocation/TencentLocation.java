/*
 * Stand-in for the Tencent location SDK (not served by any registry): one fix, made from the host's
 * fix: getLatitude() and getLongitude() in GCJ-02 (WGS-84 outside China), getAccuracy() in metres.
 */
package com.tencent.map.geolocation;

import android.location.Location;

import lbs.Earth;

public class TencentLocation {
    private final double latitude;
    private final double longitude;
    private final float accuracy;

    TencentLocation(Location fix) {
        double[] p = Earth.wgsToGcj(fix.getLatitude(), fix.getLongitude());
        latitude = p[0];
        longitude = p[1];
        accuracy = fix.getAccuracy();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
