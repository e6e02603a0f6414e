/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a forward geocoding
 * result (the stand-in geocoder only answers reverse queries).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
