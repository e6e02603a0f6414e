package com.cyterio.multi.geo.tencent;

import android.content.Context;

import com.cyterio.multi.map.GeoCoderController;
import com.cyterio.multi.geo.model.AddressResult;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

/**
 * Reverse geocoder backed by TencentSearch; results are delivered through the listener set by
 * setGeocodeListener.
 */
public class TencentReverseGeocoder implements GeoCoderController {

    private final TencentSearch api;
    private AddressListener callback;

    TencentReverseGeocoder(Context context) {
        api = new TencentSearch(context);
    }

    @Override
    public void reverseGeocode(LatLngBase latLng) {
        // Coordinates are narrowed to float here, so precision beyond float range is dropped
        // before the query.
        Geo2AddressParam param = new Geo2AddressParam().location(
                new Location().lat((float) latLng.latitude).lng((float) latLng.longitude));
        // setGeocodeListener must run first: until then callback is null and is passed to the
        // search as is.
        api.geo2address(param, callback);
    }

    @Override
    public void setGeocodeListener(ReverseGeocodeCallback listener) {
        callback = new AddressListener(listener);
    }

    @Override
    public void release() {

    }

    private class AddressListener implements HttpResponseListener {

        private final ReverseGeocodeCallback listener;

        AddressListener(ReverseGeocodeCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int i, BaseObject baseObject) {
            Geo2AddressResultObject resultObject = (Geo2AddressResultObject) baseObject;
            Geo2AddressResultObject.ReverseAddressResult.FormatterAddress address =
                    resultObject.result.formatted_addresses;
            // A missing formatted address yields a fixed placeholder text rather than null.
            String addrString = address == null ? "未知地点" : address.recommend;
            listener.onReverseGeocoded(new AddressResult(addrString));
        }

        @Override
        public void onFailure(int i, String s, Throwable throwable) {
            // Failures are reported through onReverseGeocoded with a fixed text, so callers
            // cannot tell them apart from a real address by type.
            listener.onReverseGeocoded(new AddressResult("加载失败"));
        }
    }
}
