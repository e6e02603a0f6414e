/*
 * Reverse-geocodes a point with the AMap search SDK and passes the formatted address to a
 * callback. reverseGeocode starts an asynchronous query, and the answer arrives at the listener
 * installed by setGeocodeListener. That listener must be installed beforehand for an address to be
 * reported. release() detaches the listener, so answers arriving later go nowhere. Forward-geocode
 * results are ignored.
 */
package com.cyterio.multi.map.amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cyterio.multi.map.GeoCoderController;
import com.cyterio.multi.geo.model.AddressResult;
import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * 高德地图的 {@link GeoCoderController} 实现
 */
class AMapGeocoder implements GeoCoderController {
    private final GeocodeSearch geocodeSearch;

    AMapGeocoder(Context context) {
        geocodeSearch = new GeocodeSearch(context);
    }

    @Override
    public void reverseGeocode(LatLngBase point) {
        // Queries with a radius of 200f and the autonavi coordinate type. The call returns at
        // once, and the answer comes through onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(
                new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude),
                        200f, "autonavi"));
    }

    @Override
    public void setGeocodeListener(ReverseGeocodeCallback callback) {
        // Replaces any earlier listener. The wrapper passes on only the formatted address.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeListener(callback));
    }

    @Override
    public void release() {
        geocodeSearch.setOnGeocodeSearchListener(null);
    }

    private class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
        private final ReverseGeocodeCallback callback;

        private GeocodeListener(ReverseGeocodeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // A failed lookup (code other than 1000, e.g. no network) has no address to report.
            if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                return;
            }
            // Only the formatted address string reaches the caller; the rest of the result is
            // discarded.
            callback.onReverseGeocoded(new AddressResult(result.getRegeocodeAddress().getFormatAddress()));
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    }
}
