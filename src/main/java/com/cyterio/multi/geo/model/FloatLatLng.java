package com.cyterio.multi.geo.model;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * Float pair with an optional full-precision point; the fields are not kept in sync.
 */
public class FloatLatLng {
    public float latitude;
    public float longitude;
    public LatLngBase point;
}
