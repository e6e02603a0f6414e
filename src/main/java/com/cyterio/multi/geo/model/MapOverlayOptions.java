package com.cyterio.multi.geo.model;

import com.cyterio.multi.geo.model.latlng.LatLng2;

/**
 * Plain holder for overlay placement values; nothing is validated and all fields stay mutable.
 */
public class MapOverlayOptions {
    public float rotation;
    public LatLng2 position;
    public float alpha;
    public int zoom;
    public LatLngBounds2 bounds;

    public MapOverlayOptions(float rotation, LatLng2 position, float alpha, int zoom,
                             LatLngBounds2 bounds) {
        this.rotation = rotation;
        this.position = position;
        this.alpha = alpha;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
