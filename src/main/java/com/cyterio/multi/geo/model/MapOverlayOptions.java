package com.cyterio.multi.geo.model;

import com.cyterio.multi.geo.model.latlng.LatLng2;

/**
 * Plain holder for a map camera state (bearing, target, tilt, zoom and the visible bounds);
 * nothing is validated and all fields stay mutable.
 */
public class MapOverlayOptions {
    public float bearing;
    public LatLng2 target;
    public float tilt;
    public int zoom;
    public LatLngBounds2 bounds;

    public MapOverlayOptions(float bearing, LatLng2 target, float tilt, int zoom,
                             LatLngBounds2 bounds) {
        this.bearing = bearing;
        this.target = target;
        this.tilt = tilt;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
