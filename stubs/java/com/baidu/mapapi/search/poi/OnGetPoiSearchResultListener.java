/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the POI search's
 * listener.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
