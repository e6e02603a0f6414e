package com.cyterio.multi.map;

import android.support.annotation.MainThread;

import com.cyterio.multi.geo.model.AddressResult;
import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * Reverse-geocoding helper obtained from MapController.getGeocoder. Addresses arrive through the
 * callback set here.
 */
public interface GeoCoderController {

    void release();

    void reverseGeocode(LatLngBase location);

    void setGeocodeListener(ReverseGeocodeCallback listener);

    interface ReverseGeocodeCallback{

        @MainThread
        void onReverseGeocoded(AddressResult address);

    }

}
