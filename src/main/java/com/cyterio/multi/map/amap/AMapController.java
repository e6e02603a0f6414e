/*
 * Adapts the AMap 2D map to the app's MapController. Camera moves, clicks, zoom steps and map type
 * are forwarded to the AMap from the MapView, and camera events become one start call and one
 * finish call per movement. The touch listener installed by bindTouchListener records a touch-down
 * in userTouching, so the start call can say whether a touch began the movement. That flag is
 * cleared when the start is reported or the map is clicked. The location layer is created once and
 * cached, while getGeocoder builds a new AMapGeocoder each time.
 */
package com.cyterio.multi.map.amap;

import android.content.Context;
import android.view.MotionEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.cyterio.multi.map.GeoCoderController;
import com.cyterio.multi.map.LocationController;
import com.cyterio.multi.map.MapController;
import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.MapOverlayOptions;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图的 {@link MapController} 实现
 */
final class AMapController extends MapController {
    private final AMap map;
    private MapController.CameraCallback cameraCallback;
    private AMapLocationController locationLayer;

    /**
     * 按下地图时置为 true，在镜头开始移动或点击地图后复位，大致表示用户是否正在移动地图
     */
    private boolean userTouching;

    AMapController(MapView mapView) {
        this.map = mapView.getMap();
        // Hides the built-in my-location button. Location display is switched only through
        // setLocationEnabled.
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override
    public void moveTo(LatLngBase mapCenter) {
        if (mapCenter == null) {
            return;
        }
        // Reads the current zoom from the camera position, so only the centre changes.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mapCenter.latitude, mapCenter.longitude), map.getCameraPosition().zoom));
    }

    @Override
    public void moveToZoom(LatLngBase mapCenter, int zoom) {
        if (mapCenter == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapCenter.latitude, mapCenter.longitude), zoom));
    }

    @Override
    public void applyMapType(int mapType) {
        // Every map type value gives the normal map, and the argument is never read.
        showNormal();
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    @Override
    public void updateMyLocation(FloatLatLng location) {

    }

    @Override
    public void setMapClickCallback(MapController.MapClickCallback callback) {
        map.setOnMapClickListener(new MapClickListener(callback));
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
        map.setMapType(AMap.MAP_TYPE_SATELLITE);
    }

    @Override
    public void showNormal() {
        map.setMapType(AMap.MAP_TYPE_NORMAL);
    }

    @Override
    public void bindTouchListener() {
        map.setOnMapTouchListener(new MapTouchListener());
    }

    @Override
    public void zoomIn() {
        // Compares the truncated integer zoom from getCameraState. For example, a zoom of 18.5
        // becomes 18 and still zooms in, while only a truncated value of exactly 19 skips the
        // step.
        if (getCameraState().zoom != 19) {
            map.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut() {
        // Zooming out is skipped only when the truncated zoom is exactly 3.
        if (getCameraState().zoom != 3) {
            map.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    @Override
    public MapOverlayOptions getCameraState() {
        CameraPosition cm = map.getCameraPosition();
        LatLng latLng = cm.target;
        LatLng2 target = new LatLng2(latLng.latitude, latLng.longitude);
        // The zoom is cast to an int, so a camera at 16.7 is reported as 16.
        return new MapOverlayOptions(cm.bearing, target.toLatLng(),
                cm.tilt, (int) cm.zoom, null);
    }

    @Override
    public void setCameraCallback(final MapController.CameraCallback callback) {
        // Stored on the controller because the camera listener reads it when events arrive.
        // Calling this again installs a new listener whose firstChange starts over as true.
        this.cameraCallback = callback;
        map.setOnCameraChangeListener(new CameraChangeListener());
    }

    @Override
    public void setMapLoadedCallback(MapController.MapLoadedCallback callback) {
        map.setOnMapLoadedListener(new MapLoadedListener(callback));
    }

    @Override
    public LocationController getLocationLayer(Context context) {
        if (locationLayer == null) {
            // Created on the first request and reused, so every caller shares one location
            // controller for this map. The context is not used.
            locationLayer = new AMapLocationController(map);
        }
        return locationLayer;
    }

    @Override
    public GeoCoderController getGeocoder(Context context) {
        return new AMapGeocoder(context);
    }

    @Override
    public int getProviderId() {
        return 2;
    }

    @Override
    public int getMaxZoom() {
        return 18;
    }

    @Override
    public List<Integer> getZoomLevels() {
        List<Integer> levels = new ArrayList<>(2);
        levels.add(30);
        levels.add(21);
        return levels;
    }

    private class MapTouchListener implements AMap.OnMapTouchListener {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                userTouching = true;
            }
        }
    }

    private class CameraChangeListener implements AMap.OnCameraChangeListener {
        /**
         * True until a movement's first camera change is reported. onCameraChangeFinish sets it
         * back to true so the next movement reports a start again.
         */
        private boolean firstChange = true;

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (firstChange) {
                // Reports whether a touch-down came before this movement, then clears the flag so
                // a later programmatic move reports false.
                cameraCallback.onCameraChangeStart(userTouching);
                userTouching = false;
                firstChange = false;
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (cameraCallback != null) {
                LatLng latLng = cameraPosition.target;
                LatLng2 target = new LatLng2(latLng.latitude, latLng.longitude);
                MapOverlayOptions options = new MapOverlayOptions(cameraPosition.bearing,
                        target, cameraPosition.tilt, (int) cameraPosition.zoom, null);
                cameraCallback.onCameraChangeFinish(options);
                // Reset only inside the null check, together with the finish report.
                firstChange = true;
            }
        }
    }

    private class MapLoadedListener implements AMap.OnMapLoadedListener {
        private final MapController.MapLoadedCallback callback;

        private MapLoadedListener(MapLoadedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMapLoaded() {
            callback.onMapLoaded();
        }
    }

    private class MapClickListener implements AMap.OnMapClickListener {
        private final MapController.MapClickCallback callback;

        private MapClickListener(MapController.MapClickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // A click ends a touch without moving the camera, so the flag is cleared to keep it
            // from carrying into the next movement's start report.
            userTouching = false;
            // Wraps clicked points as WgsLatLng, whereas the Tencent controller passes a LatLng2.
            callback.onMapClick(new WgsLatLng(latLng.latitude, latLng.longitude));
        }
    }
}
