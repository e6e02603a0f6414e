/*
 * Thin wrapper that picks a GeocoderProvider once, at construction, and forwards search, name,
 * cancel and release to it.
 */
package com.cyterio.multi.map;

import android.content.Context;

import com.cyterio.multi.model.favorite.TitledText;

public class PoiSearcher {

    private final GeocoderProvider provider;

    /**
     * Throws IllegalArgumentException, from GeocoderProvider.create, when neither provider code
     * names a known searcher.
     */
    public PoiSearcher(Context context, int keywordSearchProvider, int geoServiceProvider,
                       GeocoderProvider.PoiCallback callback) {
        provider = GeocoderProvider.create(context, keywordSearchProvider, geoServiceProvider, callback);
    }

    public void search(TitledText titleText) {
        provider.search(titleText);
    }

    public String getName() {
        return provider.getName();
    }

    public void cancel() {
        provider.cancel();
    }

    public void release() {
        provider.release();
    }

}
