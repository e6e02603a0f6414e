/*
 * Owns one AMap MapView, makes it clickable with a scale bar and no zoom buttons, and forwards the
 * host's lifecycle calls to it. Each getController call wraps that same view in a new
 * AMapController.
 */
package com.cyterio.multi.map.amap;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.cyterio.multi.map.MapContainer;
import com.cyterio.multi.map.MapController;

/**
 * 高德地图实现
 */
public class AMapViewController implements MapContainer {

    private final MapView mapView;

    public AMapViewController(Context context) {
        mapView = new MapView(context);
        mapView.setClickable(true);
        UiSettings uiSettings = mapView.getMap().getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public void attachTo(ViewGroup container) {
        container.addView(mapView);
    }

    @Override
    public MapController getController() {
        return new AMapController(mapView);
    }

    @Override
    public void create(Context context, Bundle savedState) {
        // The saved state is passed to the view so the map can restore itself; the view is created
        // before any other lifecycle call reaches it.
        mapView.onCreate(savedState);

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
