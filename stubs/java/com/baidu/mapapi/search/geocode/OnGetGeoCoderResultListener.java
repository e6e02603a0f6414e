/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the geocoder's
 * listener.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
