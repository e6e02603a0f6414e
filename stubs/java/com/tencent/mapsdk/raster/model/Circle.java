/*
 * Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster, not served by any registry): a circle on the
 * map, kept by the map until it is cleared.
 */
package com.tencent.mapsdk.raster.model;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public void setCenter(LatLng center) {
        options.center = center;
    }

    public void setRadius(double radius) {
        options.radius = radius;
    }
}
