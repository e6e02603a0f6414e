/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the POI search. It
 * answers, after the call returns, from the stand-in place table (lbs.Places): the requested page
 * of the places in the city whose name or address holds the keyword (NO_ERROR); else the cities
 * that hold such places (AMBIGUOUS_KEYWORD); else RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import lbs.Places;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<Places.Place> found = Places.search(option.city, option.keyword);
        List<String> cities = Places.cities(option.keyword);
        if (!found.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
            result.pois = new ArrayList<>();
            for (Places.Place p : found.subList(from, Math.min(found.size(), from + option.pageCapacity))) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.address = p.address;
                info.location = new LatLng(p.lat, p.lng);
                result.pois.add(info);
            }
        } else if (!cities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.cities = new ArrayList<>();
            for (String city : cities) {
                CityInfo info = new CityInfo();
                info.city = city;
                result.cities.add(info);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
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
