/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the camera: target,
 * zoom, rotation, overlook (tilt) and the bounds the view shows.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float rotate;
    public final LatLng target;
    public final float overlook;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(float rotate, LatLng target, float overlook, float zoom, LatLngBounds bound) {
        this.rotate = rotate;
        this.target = target;
        this.overlook = overlook;
        this.zoom = Math.max(3, Math.min(21, zoom));
        this.bound = bound;
    }

    public static final class Builder {
        private final MapStatus from;
        private float overlook;

        public Builder(MapStatus from) {
            this.from = from;
            this.overlook = from.overlook;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(from.rotate, from.target, overlook, from.zoom, from.bound);
        }
    }
}
