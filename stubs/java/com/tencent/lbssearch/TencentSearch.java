/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch, not served by any registry): the search client.
 * A reverse geocoding query is answered, after the call returns, with the name of the nearest place
 * of the stand-in place table (lbs.Places) within 50 km as the recommended address, or with no
 * formatted address.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import lbs.Places;

public class TencentSearch {
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        final Geo2AddressResultObject answer = new Geo2AddressResultObject();
        answer.result = new Geo2AddressResultObject.ReverseAddressResult();
        Places.Place place = Places.nearest(param.location.lat, param.location.lng);
        if (place != null) {
            answer.result.formatted_addresses = new Geo2AddressResultObject.ReverseAddressResult.FormatterAddress();
            answer.result.formatted_addresses.recommend = place.name;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(0, answer);
                }
            }
        });
    }
}
