/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a camera change:
 * a new status, or a new target and/or zoom, or a zoom step.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(MapStatus status, LatLng target, Float zoom, float zoomBy) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus from) {
        if (status != null) {
            return new MapStatus(status.rotate, status.target, status.overlook, status.zoom, null);
        }
        return new MapStatus(from.rotate, target != null ? target : from.target, from.overlook,
                (zoom != null ? zoom : from.zoom) + zoomBy, null);
    }
}
