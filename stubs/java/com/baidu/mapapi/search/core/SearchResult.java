/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a search result
 * and its status.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR, AMBIGUOUS_KEYWORD, RESULT_NOT_FOUND, NETWORK_ERROR, NETWORK_TIME_OUT
    }
}
