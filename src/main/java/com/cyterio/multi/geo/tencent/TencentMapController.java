/*
 * Adapts the Tencent raster map to the app's MapController. Camera moves, map clicks, traffic and
 * satellite toggles, zoom steps, camera events and load events are forwarded to the TencentMap
 * taken from the MapView. Points are converted between Tencent LatLng and the app's LatLng2.
 * Camera state carries only the centre and zoom level read from the map. Map type, location
 * display, heat map and touch binding do nothing here. getLocationLayer and getGeocoder build new
 * helper objects on every call.
 */
package com.cyterio.multi.geo.tencent;

import android.content.Context;

import com.cyterio.multi.map.GeoCoderController;
import com.cyterio.multi.map.LocationController;
import com.cyterio.multi.map.MapController;
import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.MapOverlayOptions;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯地图的 {@link MapController} 实现
 */
public class TencentMapController extends MapController {
    private final TencentMap map;

    TencentMapController(MapView mapView) {
        this.map = mapView.getMap();
    }

    @Override
    public void moveTo(LatLngBase mapCenter) {
        // A null centre is ignored, and the camera does not move.
        if (mapCenter == null) {
            return;
        }
        // animateTo changes only the centre. moveToZoom below sets the centre and zoom in one
        // animated camera update.
        map.animateTo(new LatLng(mapCenter.latitude, mapCenter.longitude));
    }

    @Override
    public void moveToZoom(LatLngBase mapCenter, int zoom) {
        if (mapCenter == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mapCenter.latitude, mapCenter.longitude), zoom));
    }

    @Override
    public void applyMapType(int mapType) {
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
    }

    @Override
    public void updateMyLocation(FloatLatLng location) {

    }

    @Override
    public void setMapClickCallback(final MapClickCallback callback) {
        // Each call replaces the map's click listener. The clicked point reaches the callback as a
        // LatLng2.
        map.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                callback.onMapClick(new LatLng2(latLng.getLatitude(),
                        latLng.getLongitude()));
            }
        });
    }

    @Override
    public void setTrafficEnabled(boolean show) {
        map.setTrafficEnabled(show);
    }

    @Override
    public void setHeatMapEnabled(boolean show) {
    }

    @Override
    public void showSatellite() {
        map.setSatelliteEnabled(true);
    }

    @Override
    public void showNormal() {
        map.setSatelliteEnabled(false);
    }

    @Override
    public void bindTouchListener() {

    }

    @Override
    public void zoomIn() {
        map.zoomIn();
    }

    @Override
    public void zoomOut() {
        map.zoomOut();
    }

    @Override
    public MapOverlayOptions getCameraState() {
        // 固定使用 0 方位角与 90 倾斜角
        LatLng latLng = map.getMapCenter();
        LatLng2 target = new LatLng2(latLng.getLatitude(), latLng.getLongitude());
        return new MapOverlayOptions(0f, target,
                90f, map.getZoomLevel(), null);
    }

    @Override
    public void setCameraCallback(final MapController.CameraCallback callback) {
        map.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            // Tracks whether a start has already been reported. onCameraChange fires repeatedly
            // during one movement, but onCameraChangeStart fires only once, and the flag is reset
            // on finish.
            private boolean changing;

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (!changing) {
                    changing = true;
                    // Always passes true, because this controller records no touch events. The
                    // AMap controller tracks touches instead.
                    callback.onCameraChangeStart(true);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                changing = false;
                LatLng latLng = cameraPosition.getTarget();
                LatLng2 target = new LatLng2(latLng.getLatitude(), latLng.getLongitude());
                // Has the same shape as getCameraState(), but the centre comes from the final
                // camera position while the zoom is read from the map.
                MapOverlayOptions options = new MapOverlayOptions(0f, target,
                        90f, map.getZoomLevel(), null);
                callback.onCameraChangeFinish(options);
            }
        });
    }

    @Override
    public void setMapLoadedCallback(final MapLoadedCallback callback) {
        map.setOnMapLoadedListener(new TencentMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                callback.onMapLoaded();
            }
        });
    }

    @Override
    public LocationController getLocationLayer(Context context) {
        // Returns a new overlay on each call, so two calls give two independent overlays, each
        // with its own marker, on the same map.
        return new TencentLocationOverlay(context, map);
    }

    @Override
    public GeoCoderController getGeocoder(Context context) {
        // Returns a new reverse geocoder per call. The map itself is not used.
        return new TencentReverseGeocoder(context);
    }

    @Override
    public int getProviderId() {
        // A fixed identifier that tells this MapController implementation apart from the others.
        return 3;
    }

    @Override
    public int getMaxZoom() {
        return 19;
    }

    @Override
    public List<Integer> getZoomLevels() {
        // Builds a new list on each call, holding 30 and then 21.
        List<Integer> levels = new ArrayList<>(2);
        levels.add(30);
        levels.add(21);
        return levels;
    }
}
