/*
 * Stand-in for the Tencent location SDK (not served by any registry), under the obfuscated names
 * the app calls it by: one fix, made from the host's fix: O0() latitude and OO() longitude in GCJ-02
 * (WGS-84 outside China), OO0() accuracy in metres.
 */
package com.tencent.O0.O;

import android.location.Location;

import lbs.Earth;

public class O0_2 {
    private final double latitude;
    private final double longitude;
    private final float accuracy;

    O0_2(Location fix) {
        double[] p = Earth.wgsToGcj(fix.getLatitude(), fix.getLongitude());
        latitude = p[0];
        longitude = p[1];
        accuracy = fix.getAccuracy();
    }

    public double O0() {
        return latitude;
    }

    public double OO() {
        return longitude;
    }

    public float OO0() {
        return accuracy;
    }
}
