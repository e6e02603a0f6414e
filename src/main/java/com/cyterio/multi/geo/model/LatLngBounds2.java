/*
 * Immutable pair of LatLng2 corners; nothing checks their order, and toString prints both corners.
 */
package com.cyterio.multi.geo.model;

import com.cyterio.multi.geo.model.latlng.LatLng2;

public final class LatLngBounds2 {
    public final LatLng2 northeast;
    public final LatLng2 southwest;

    public LatLngBounds2(LatLng2 northeast, LatLng2 southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    @Override
    public String toString() {
        return "DaniuLatLngBounds{" +
                "northeast=" + northeast +
                ", southwest=" + southwest +
                '}';
    }
}
