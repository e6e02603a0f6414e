package com.app.core.util;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.app.core.LocationInfo;

/**
 * Fills an Android Location from a LocationInfo. Accuracy, bearing, latitude, longitude and speed
 * come from the input. Time, altitude and the satellite extra are always set here, whatever the
 * input holds. A null location throws at the first getter.
 */
public class LocationConverter {

	/**
	 * The method converts from internal location data to system location
	 *
	 * @param location the internal location data
	 * @param provider the location provider name, "gps" if null
	 * @return the system location data
	 */
	public static Location createLocation(LocationInfo location, String provider) {

		// A null provider falls back to the GPS provider name, as the one-argument overload also
		// does.
		if (provider == null) {
			provider = LocationManager.GPS_PROVIDER;
		}

		Location locationSys = new Location(provider);

		// An accuracy of exactly 0 is taken as unset and replaced by 8, so the result never
		// reports 0.
		if (location.getAccuracy() == 0F) {
			locationSys.setAccuracy(8F);
		} else {
			locationSys.setAccuracy(location.getAccuracy());
		}
		Bundle bundle = new Bundle();
		bundle.putInt("satellites", 22);

		locationSys.setBearing(location.getBearing());
		locationSys.setLatitude(location.getLatitude());
		locationSys.setLongitude(location.getLongitude());
		locationSys.setSpeed(location.getSpeed());
		// The timestamp is the current wall-clock time, not a value taken from the input.
		locationSys.setTime(System.currentTimeMillis());
		locationSys.setExtras(bundle);
		locationSys.setAltitude(58.0d);

		return locationSys;
	}

	/**
	 * The method converts from internal location data to system location
	 *
	 * @param location the internal location data
	 * @return the system location data
	 */
	public static Location createLocation(LocationInfo location) {

		return createLocation(location, LocationManager.GPS_PROVIDER);
	}
}
