/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one fix, made from
 * the host's fix: in GCJ-02 when the client asks for "gcj02", else as the host gives it (WGS-84);
 * the radius is its accuracy in metres, the direction its bearing.
 */
package com.baidu.location;

import android.location.Location;

import lbs.Earth;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    BDLocation(Location fix, String coorType) {
        double[] p = "gcj02".equals(coorType) ? Earth.wgsToGcj(fix.getLatitude(), fix.getLongitude())
                : new double[]{fix.getLatitude(), fix.getLongitude()};
        latitude = p[0];
        longitude = p[1];
        radius = fix.getAccuracy();
        direction = fix.getBearing();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }
}
