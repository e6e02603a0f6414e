/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the geocoder. A
 * reverse query is answered, after the call returns, with the address of the nearest place of the
 * stand-in place table (lbs.Places) within 50 km, or RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import lbs.Places;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Places.Place place = Places.nearest(option.location.latitude, option.location.longitude);
        result.error = place == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        result.address = place == null ? null : place.address;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    /**
     * After this no result is delivered.
     */
    public void destroy() {
        listener = null;
    }
}
