/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): an indoor POI
 * result (the stand-in search gives none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
