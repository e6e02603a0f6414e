/*
 * Defines keyword place search behind one base class. create picks a concrete searcher from two
 * integer provider codes, and each searcher reports its results as a FavoriteFolder through
 * PoiCallback. Callers run search, may cancel a pending search, and call release when done.
 */
package com.cyterio.multi.map;

import android.content.Context;

import com.cyterio.multi.map.amap.AMapPoiSearcher;
import com.cyterio.multi.map.baidu.BaiduPoiSearchProvider;
import com.cyterio.multi.geo.google.GoogleReverseGeocoder;
import com.cyterio.multi.geo.tencent.TencentPoiSearch;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

public abstract class GeocoderProvider {

    /**
     * The geo-service code wins: a value of 1 always gives the Google searcher, whatever the
     * keyword code is. Otherwise keyword codes 1, 2 and 3 pick Baidu, AMap and Tencent, and any
     * other code throws IllegalArgumentException.
     */
    static GeocoderProvider create(Context context, int keywordSearchProvider, int geoServiceProvider,
                                   PoiCallback callback) {
        if (geoServiceProvider == 1) {
            return new GoogleReverseGeocoder(callback);
        }
        switch (keywordSearchProvider) {
            case 1:
                return new BaiduPoiSearchProvider(callback);
            case 2:
                return new AMapPoiSearcher(context, callback);
            case 3:
                return new TencentPoiSearch(callback);
        }

        throw new IllegalArgumentException();
    }

    public abstract void search(TitledText keyword);

    public abstract void cancel();

    public abstract void release();

    public abstract String getName();

    public interface PoiCallback {
        void onPoiResult(FavoriteFolder folder);
    }

}
