/*
 * Shifts a point using fixed-point arithmetic in units of 1e-5 degree. The two-pass estimate is
 * built from lonDelta and latDelta, and the result goes to ChinaCoordTransformer.convertIfInChina.
 * A null point returns null.
 */
package com.amap.api.overlay;

import com.amap.api.maps2d.model.LatLng;

// 对坐标做偏移，若位于中国范围内再做进一步转换
public class CoordEncryptor {
	static double piValue = Math.PI;

	public static LatLng transformLatLng(LatLng geoPoint) {
		return geoPoint == null ? null : ChinaCoordTransformer.convertIfInChina(offsetCoordinate(
				geoPoint.longitude, geoPoint.latitude));
	}

	public static double lonDelta(double longitude, double latitude) {
		return Math.cos(latitude / 100000.0D) * (longitude / 18000.0D)
				+ Math.sin(longitude / 100000.0D) * (latitude / 9000.0D);
	}

	public static double latDelta(double longitude, double latitude) {
		return Math.sin(latitude / 100000.0D) * (longitude / 18000.0D)
				+ Math.cos(longitude / 100000.0D) * (latitude / 9000.0D);
	}

	private static LatLng offsetCoordinate(double longitude, double latitude) {
		// Casting to long truncates toward zero, so 120.5 becomes 12050000. The modulo keeps the
		// magnitude below 36000000.
		double variabledLongitude = (long) (100000.0D * longitude) % 36000000L;
		double variabledLatitude = (long) (100000.0D * latitude) % 36000000L;
		int longitudeOffset = (int) (-lonDelta(variabledLongitude,
				variabledLatitude) + variabledLongitude);
		int latitudeOffset = (int) (-latDelta(variabledLongitude,
				variabledLatitude) + variabledLatitude);
		// The second pass evaluates lonDelta at the first-pass estimates. It adds 1 or -1 by sign
		// before the int cast truncates.
		int correctedLongitude = (int) ((variabledLongitude > 0.0D ? 1 : -1)
				+ (-lonDelta(longitudeOffset, latitudeOffset) + variabledLongitude));
		double correctedLatitude = -latDelta(correctedLongitude,
				latitudeOffset) + variabledLatitude;
		int latitudeSign = variabledLatitude > 0.0D ? 1 : -1;
		// LatLng takes latitude first, and both values are divided back from 1e-5 units to
		// degrees.
		return new LatLng((int) (latitudeSign + correctedLatitude) / 100000.0D,
				correctedLongitude / 100000.0D);
	}
}
