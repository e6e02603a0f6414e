package com.cyterio.multi.geo.model;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * A location fix: its accuracy in metres and its direction, as floats, and its point.
 */
public class FloatLatLng {
    public float accuracy;
    public float direction;
    public LatLngBase point;
}
