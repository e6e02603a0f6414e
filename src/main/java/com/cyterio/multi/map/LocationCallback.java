/*
 * Receives each location fix that a LocationController reports.
 */
package com.cyterio.multi.map;

import com.cyterio.multi.geo.model.FloatLatLng;

public interface LocationCallback {

    void onLocationChanged(FloatLatLng latLng);

}
