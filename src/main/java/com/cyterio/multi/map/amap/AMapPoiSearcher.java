/*
 * Runs an asynchronous AMap keyword POI search and reports each finished search to a PoiCallback
 * as a FavoriteFolder. search builds a query from the keyword and region, asks for a first page of
 * 20 results and starts the request. The inner listener receives the result, drops it if cancel
 * was called meanwhile, and otherwise turns it into a folder with a result code, suggested cities
 * and POIs. The searching and cancelled flags are shared between search, cancel and the listener.
 * release clears the outer callback, so results that arrive later are not delivered.
 */
package com.cyterio.multi.map.amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyterio.multi.map.GeocoderProvider;
import com.cyterio.multi.geo.model.PlaceName;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

import java.util.ArrayList;
import java.util.List;

/**
 * POI keyword search through AMap; results are folded into a FavoriteFolder with its result code.
 */
public class AMapPoiSearcher extends GeocoderProvider {

    private final Context context;
    private PoiResultListener searchListener;
    private PoiCallback callback;
    /**
     * True from search until the next result arrives; cancelled is a one-shot flag that the next
     * result consumes.
     */
    private boolean searching;
    private boolean cancelled;

    public AMapPoiSearcher(Context context, PoiCallback callback) {
        this.context = context;
        this.callback = callback;
        this.searchListener = new PoiResultListener(callback);
    }

    @Override
    public void search(TitledText search) {
        searching = true;
        // The keyword comes from the text, and the title serves as the region that limits the
        // query.
        String searchText = search.text;
        String searchRegion = search.title;
        // A pipe-separated list of category names, passed to the query as its type filter.
        String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(searchText, searchType, searchRegion);
        query.setPageSize(20);// 设置每页最多返回多少条,返回20条poi信息
        // Only page 0 is requested, so one search yields at most 20 POIs.
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(searchListener);
    }

    @Override
    public String getName() {
        return "由高德提供技术支持";
    }

    @Override
    public void release() {
        // After release the outer fields are cleared; the listener already handed to a running
        // search reads the outer callback, so its result is dropped.
        callback = null;
        searchListener = null;
    }
    @Override
    public void cancel() {
        if (searching) {
            // A cancel while idle does nothing, so a stale flag cannot swallow the result of a
            // later search.
            cancelled = true;
        }
    }

    private class PoiResultListener implements PoiSearch.OnPoiSearchListener {
        private final PoiCallback callback;

        private PoiResultListener(PoiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int errCode) {
            // The flag is cleared before the cancel check, so a cancelled search also ends the
            // searching state.
            searching = false;
            if (cancelled) {
                cancelled = false;
                return;
            }

            if (AMapPoiSearcher.this.callback != null) {
                AMapPoiSearcher.this.callback.onPoiResult(buildResult(poiResult, errCode));
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    }

    /**
     * The result code is computed first from the error code and the raw result; cities and POIs
     * are filled in only when a result exists.
     */
    private FavoriteFolder buildResult(PoiResult poiResult, int errorCode) {
        FavoriteFolder result = new FavoriteFolder();
        setResultCode(poiResult, errorCode, result);
        if (poiResult != null) {
            fillCities(poiResult, result);
            fillPois(poiResult, result);
        }
        return result;
    }

    private void fillPois(PoiResult poiResult, FavoriteFolder result) {
        List<PoiItem> pois = poiResult.getPois();
        if (pois != null && !pois.isEmpty()) {
            result.favorites = new ArrayList<>(pois.size());
            for (PoiItem poi : pois) {

                // POIs without coordinates are skipped, so favorites can be shorter than the POI
                // list, or even empty.
                if (poi.getLatLonPoint() != null) {
                    Favorite favorite = new Favorite();
                    // The POI's snippet becomes the favorite's title, and the POI's own title
                    // becomes its note.
                    favorite.title = poi.getSnippet();
                    LatLonPoint point = poi.getLatLonPoint();
                    favorite.place = new WgsLatLng(point.getLatitude(), point.getLongitude());
                    favorite.note = poi.getTitle();
                    result.favorites.add(favorite);
                }
            }
        }
    }


    private void fillCities(PoiResult poiResult, FavoriteFolder result) {
        List<SuggestionCity> cities = poiResult.getSearchSuggestionCitys();
        if (cities != null && !cities.isEmpty()) {
            result.cities = new ArrayList<>(cities.size());

            for (SuggestionCity city : cities) {
                result.cities.add(new PlaceName(city.getCityName()));
            }
        }
    }

    /**
     * 根据搜索结果和错误码设置结果码
     */
    private void setResultCode(PoiResult poiResult, int errorCode, FavoriteFolder result) {
        // Network failures map straight to 12 or 13. Otherwise a null result or one with neither
        // cities nor POIs gives 10, and suggested cities give 11. POIs with a success code give 1,
        // for example a success code with no cities and 5 POIs yields 1. POIs with any other code
        // leave resultCode at its default.
        switch (errorCode) {
            case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
                result.resultCode = 12;
                break;

            case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
                result.resultCode = 13;
                break;

            default:
                if (poiResult == null) {
                    result.resultCode = 10;
                    return;
                }
                List<SuggestionCity> cities = poiResult.getSearchSuggestionCitys();
                if (cities == null || cities.isEmpty()) {
                    ArrayList<PoiItem> pois = poiResult.getPois();
                    if (pois == null || pois.isEmpty()) {
                        result.resultCode = 10;
                    } else if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        result.resultCode = 1;
                    }
                } else {
                    result.resultCode = 11;// 有城市建议信息
                }
                break;
        }
    }
}
