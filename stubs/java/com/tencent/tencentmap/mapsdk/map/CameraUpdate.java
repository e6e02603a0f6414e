/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk, not served by any
 * registry): a camera change: a target and zoom, or a box to fit with padding.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final int zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, int zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
