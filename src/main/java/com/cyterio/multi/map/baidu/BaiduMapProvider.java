/*
 * Wraps a Baidu MapView as a MapContainer. The static block sets the GCJ02 coordinate type and
 * initializes the SDK with the application instance once, when the class is initialized, which
 * happens before any MapView here is built. Lifecycle calls go straight to the view, and each
 * getController call returns a new BaiduMapController over the same view.
 */
package com.cyterio.multi.map.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.map.MapContainer;
import com.cyterio.multi.map.MapController;

public final class BaiduMapProvider implements MapContainer {

    static {
        SDKInitializer.setCoordType(CoordType.GCJ02);
        SDKInitializer.initialize(MyApplication.instance);
    }

    private final MapView mapView;

    public BaiduMapProvider(Context context) {
        mapView = new MapView(context);
        mapView.setClickable(true);
        mapView.showScaleControl(true);
        mapView.showZoomControls(false);
    }

    @Override
    public void attachTo(ViewGroup container) {
        container.addView(mapView);
    }

    @Override
    public MapController getController() {
        return new BaiduMapController(mapView);
    }

    @Override
    public void create(Context context, Bundle savedInstanceState) {
        // A context that is not an Activity, null included, throws here before the view's onCreate
        // runs.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Baidu map view need activity");
        }

        mapView.onCreate(context, null);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

}
