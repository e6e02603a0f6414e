/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): a city that holds
 * matches for a keyword not found in the searched city.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
