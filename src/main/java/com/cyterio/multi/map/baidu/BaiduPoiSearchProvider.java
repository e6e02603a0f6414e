/*
 * Runs Baidu keyword POI searches within a city and turns each result into a FavoriteFolder for
 * the PoiCallback. search marks a search as in flight and sends the keyword's title as the city
 * and its text as the keyword. The result listener clears that mark, drops the result if cancel
 * was called in the meantime, and otherwise builds the folder from the status code, the suggested
 * cities and the POIs.
 */
package com.cyterio.multi.map.baidu;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyterio.multi.map.GeocoderProvider;
import com.cyterio.multi.geo.model.PlaceName;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图POI搜索
 */
public class BaiduPoiSearchProvider extends GeocoderProvider {

    private final PoiSearch poiSearch;
    /**
     * release clears only this field. The listener keeps its own reference, which it got at
     * construction.
     */
    private PoiCallback callback;
    /**
     * Built lazily once and reused for every search, so the city and keyword of the last search
     * stay on it until the next search overwrites them.
     */
    private PoiCitySearchOption searchOption;
    /**
     * Set by search and cleared when any result arrives. cancel only has an effect while this is
     * true.
     */
    private boolean searching;
    /**
     * One-shot flag: the next result that arrives is dropped and the flag is reset.
     */
    private boolean cancelled;

    public BaiduPoiSearchProvider(PoiCallback callback) {
        this.poiSearch = PoiSearch.newInstance();
        this.callback = callback;
        poiSearch.setOnGetPoiSearchResultListener(new BaiduPoiResultListener(this.callback));
    }

    @Override
    public void search(TitledText keyword) {
        searching = true;
        poiSearch.searchInCity(buildSearchOption().city(keyword.title).keyword(keyword.text));
    }

    @Override
    public String getName() {
        return "由百度提供技术支持";
    }

    @Override
    public void cancel() {
        // A search still running at cancel has its result discarded on arrival instead of
        // delivered.
        if (searching) {
            // With no search in flight this flag stays false, so an early cancel cannot swallow
            // the result of a search started afterwards.
            cancelled = true;
        }
    }

    @Override
    public void release() {
        callback = null;
        poiSearch.destroy();
    }

    private PoiCitySearchOption buildSearchOption() {
        if (searchOption == null) {
            searchOption = new PoiCitySearchOption();
            // Each search asks for the first page only, holding at most 20 POIs.
            searchOption.pageCapacity(20).pageNum(0);
        }

        return searchOption;
    }

    private FavoriteFolder buildResult(PoiResult poiResult) {
        // The status code is set first, then the suggested cities, then the POIs. A list with
        // nothing to add is left as FavoriteFolder created it.
        FavoriteFolder result = new FavoriteFolder();
        setResultCode(poiResult, result);
        fillCities(poiResult, result);
        fillPois(poiResult, result);
        return result;
    }

    private void fillPois(PoiResult poiResult, FavoriteFolder result) {
        List<PoiInfo> all = poiResult.getAllPoi();
        if (all == null || all.isEmpty()) return;

        // Capacity matches the SDK list, but POIs without a location are skipped, so favorites can
        // end up shorter than the SDK list, or even empty.
        result.favorites = new ArrayList<>(all.size());
        for (PoiInfo info : all) {
            if (info.location == null) continue;

            Favorite favorite = new Favorite();
            // The address becomes the title and the POI name becomes the note. Coordinates go
            // through LatLng2.toLatLng.
            favorite.title = info.address;
            favorite.place = new LatLng2(info.location.latitude, info.location.longitude).toLatLng();
            favorite.note = info.name;
            result.favorites.add(favorite);
        }
    }

    private void fillCities(PoiResult poiResult, FavoriteFolder result) {
        List<CityInfo> suggest = poiResult.getSuggestCityList();
        if (suggest == null || suggest.isEmpty()) return;

        // Each suggested city name becomes one PlaceName, in the SDK's order.
        result.cities = new ArrayList<>(suggest.size());
        for (CityInfo city : suggest) {
            result.cities.add(new PlaceName(city.city));
        }
    }

    private void setResultCode(PoiResult poiResult, FavoriteFolder result) {
        // SDK status maps to resultCode as 1 found, 10 not found, 11 ambiguous keyword, 12 network
        // error, 13 timeout. Any other status leaves resultCode untouched.
        switch (poiResult.error) {
            case NO_ERROR:
                result.resultCode = 1;
                break;
            case AMBIGUOUS_KEYWORD:
                result.resultCode = 11;
                break;
            case RESULT_NOT_FOUND:
                result.resultCode = 10;
                break;
            case NETWORK_ERROR:
                result.resultCode = 12;
                break;
            case NETWORK_TIME_OUT:
                result.resultCode = 13;
                break;
        }
    }

    private class BaiduPoiResultListener implements OnGetPoiSearchResultListener {

        private final PoiCallback callback;

        private BaiduPoiResultListener(PoiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Cleared before the cancel check, so a dropped result still ends the in-flight state.
            searching = false;

            if (cancelled) {
                cancelled = false;
                return;
            }

            // Null only when the constructor got a null callback, because release clears the
            // provider's own field, not this one.
            if (callback != null) {
                callback.onPoiResult(buildResult(poiResult));
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }
}
