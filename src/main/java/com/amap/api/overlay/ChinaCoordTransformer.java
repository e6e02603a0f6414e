/*
 * Returns the point unchanged unless ChinaBounds reports it inside, then rebuilds it from
 * CoordTransform; null stays null.
 */
package com.amap.api.overlay;

import com.amap.api.maps2d.model.LatLng;

public class ChinaCoordTransformer {

	public static  LatLng convertIfInChina(LatLng latlng) {
		LatLng inputLatlng = latlng;
		if (inputLatlng == null) {
			latlng = null;
		} else {
			if (ChinaBounds.contains(inputLatlng.latitude, inputLatlng.longitude)) {
				double[] bdlatlon = CoordTransform.transform(
						inputLatlng.longitude, inputLatlng.latitude);
				// The array is longitude-first, so index 1 becomes latitude.
				latlng = new LatLng(bdlatlon[1],bdlatlon[0]);
			}
		}

		return latlng;
	}
}
