/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a reverse
 * geocoding result: the address, null when nothing was found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
