/*
 * Reverse geocodes points with Baidu's GeoCoder and reports only the address text. reverseGeocode
 * sends the coordinates, and the listener installed by setGeocodeListener passes each successful
 * answer to the callback as an AddressResult. A listener has to be set before results can be
 * received, and release destroys the GeoCoder this object holds.
 */
package com.cyterio.multi.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyterio.multi.map.GeoCoderController;
import com.cyterio.multi.geo.model.AddressResult;
import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * 百度地图逆地理编码实现
 */
final class BaiduGeoCoder implements GeoCoderController {
    private final GeoCoder geoCoder;

    BaiduGeoCoder() {
        this.geoCoder = GeoCoder.newInstance();
    }

    @Override
    public void reverseGeocode(LatLngBase point) {
        // Latitude and longitude are copied into Baidu's LatLng as they are, with no coordinate
        // conversion.
        LatLng target = new LatLng(point.latitude, point.longitude);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
    }

    @Override
    public void setGeocodeListener(ReverseGeocodeCallback callback) {
        // Each call replaces the previous listener, so only the latest callback receives results.
        geoCoder.setOnGetGeoCodeResultListener(new GeoResultListener(callback));
    }

    @Override
    public void release() {
        geoCoder.destroy();
    }

    private class GeoResultListener implements OnGetGeoCoderResultListener {
        private final ReverseGeocodeCallback callback;

        private GeoResultListener(ReverseGeocodeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Only the address string is passed on; a failed lookup (network error, no place
            // there) has no address to report.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            callback.onReverseGeocoded(new AddressResult(result.getAddress()));
        }
    }
}
