/*
 * Owns one Tencent MapView, sets its UI options when constructed, and forwards the host's create,
 * resume, pause and destroy calls to it. attachTo adds the view to a container. getController
 * wraps the same view in a new TencentMapController on every call.
 */
package com.cyterio.multi.geo.tencent;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cyterio.multi.map.MapContainer;
import com.cyterio.multi.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

/**
 * 腾讯地图的 {@link MapContainer} 实现
 */
public class TencentMapView implements MapContainer {
    private final MapView mapView;

    public TencentMapView(Context context) {
        mapView = new MapView(context);
        UiSettings settings = mapView.getUiSettings();
        settings.setScaleControlsEnabled(true);
        // Zoom gestures are turned off and then on again immediately, so the resulting setting is
        // enabled.
        settings.setZoomGesturesEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setLogoPosition(4);
    }

    @Override
    public void attachTo(ViewGroup container) {
        container.addView(mapView);
    }

    @Override
    public MapController getController() {
        // Every controller returned here shares the one map view, so listeners set through one
        // controller replace those set through another.
        return new TencentMapController(mapView);
    }

    @Override
    public void create(Context context, Bundle savedInstanceState) {
        // Lifecycle calls are passed straight through in the order the host delivers them, with no
        // checks of their own.
        mapView.onCreate(savedInstanceState);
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
