/*
 * Adapts the BaiduMap of a Baidu MapView to the app's MapController, covering camera moves, tilt,
 * map type, the traffic and heat layers, the my-location data and listener wiring. Overlook and
 * rotate gestures are turned off when it is built. The userTouching flag ties three listeners
 * together: a finger down sets it, the next camera-change start reports and clears it, and a map
 * click clears it, so camera callbacks can tell moves the user drives from moves the code makes.
 * toSnapshot turns Baidu's MapStatus into the app's MapOverlayOptions, both for getCameraState and
 * for camera-finish callbacks.
 */
package com.cyterio.multi.map.baidu;

import android.content.Context;
import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cyterio.multi.map.GeoCoderController;
import com.cyterio.multi.map.LocationController;
import com.cyterio.multi.map.MapController;
import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.LatLngBounds2;
import com.cyterio.multi.geo.model.MapOverlayOptions;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.LatLngBase;

import java.util.Collections;
import java.util.List;

import common.ui.toast.ToastUtils;

/**
 * 百度地图实现
 */
final class BaiduMapController extends MapController {
    private final BaiduMap map;

    /**
     * True from a finger-down event until the next camera-change start or map click.
     */
    private boolean userTouching;

    BaiduMapController(MapView view) {
        map = view.getMap();
        final UiSettings mapSettings = map.getUiSettings();
        mapSettings.setOverlookingGesturesEnabled(false);
        mapSettings.setRotateGesturesEnabled(false);
    }

    @Override
    public void moveTo(LatLngBase latLng) {
        // A null target is ignored rather than moving the camera.
        if (latLng == null) {
            return;
        }

        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latLng.latitude, latLng.longitude)));
    }

    @Override
    public void moveToZoom(LatLngBase latLng, int zoom) {
        if (latLng == null) {
            return;
        }

        try {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), zoom));
        } catch (NullPointerException e) {
            ToastUtils.show("地图异常请重试");
        }
    }

    @Override
    public void applyMapType(int mapType) {
        // The integer is applied as the overlook angle, and the rest of the current status, such
        // as center and zoom, is kept.
        MapStatus status = new MapStatus.Builder(map.getMapStatus())
                .overlook(mapType)
                .build();

        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    @Override
    public void setCameraCallback(CameraCallback cameraCallback) {
        map.setOnMapStatusChangeListener(new MapStatusListener(cameraCallback));
    }

    @Override
    public void setMapClickCallback(MapClickCallback mapClickCallback) {
        map.setOnMapClickListener(new MapClickListener(mapClickCallback));
    }

    @Override
    public void setMapLoadedCallback(MapLoadedCallback mapLoadedCallback) {
        map.setOnMapLoadedCallback(new MapLoadedListener(mapLoadedCallback));
    }

    @Override
    public LocationController getLocationLayer(Context context) {
        return new BaiduLocationController(context);
    }

    @Override
    public GeoCoderController getGeocoder(Context context) {
        return new BaiduGeoCoder();
    }

    @Override
    public int getProviderId() {
        // Identifies this provider as 1 to code that works with several map providers.
        return 1;// 百度地图的提供商编号
    }

    @Override
    public int getMaxZoom() {
        return 18;
    }

    @Override
    public List<Integer> getZoomLevels() {
        // An empty list means no discrete zoom levels are offered; only getMaxZoom bounds zooming.
        return Collections.emptyList();
    }

    @Override
    public MapOverlayOptions getCameraState() {
        return toSnapshot(map.getMapStatus());
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    @Override
    public void updateMyLocation(FloatLatLng location) {
        LatLngBase point = location.point;
        // The fix's direction becomes the heading of the my-location marker, and its accuracy sets
        // the marker's accuracy.
        map.setMyLocationData(new MyLocationData.Builder()
                .accuracy(location.accuracy)
                .direction(location.direction)
                .latitude(point.latitude)
                .longitude(point.longitude)
                .build());
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        map.setTrafficEnabled(enabled);
    }

    @Override
    public void setHeatMapEnabled(boolean enabled) {
        map.setBaiduHeatMapEnabled(enabled);
    }

    @Override
    public void showSatellite() {
        map.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
    }

    @Override
    public void showNormal() {
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    @Override
    public void bindTouchListener() {
        map.setOnMapTouchListener(new MapTouchListener());
    }

    @Override
    public void zoomIn() {
        map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    @Override
    public void zoomOut() {
        map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    private MapOverlayOptions toSnapshot(MapStatus mapStatus) {
        LatLng2 target = new LatLng2(mapStatus.target.latitude, mapStatus.target.longitude);
        LatLng2 northeast = new LatLng2(mapStatus.bound.northeast.latitude, mapStatus.bound.northeast.longitude);
        LatLng2 southwest = new LatLng2(mapStatus.bound.southwest.latitude, mapStatus.bound.southwest.longitude);
        LatLngBounds2 bounds = new LatLngBounds2(northeast, southwest);

        // The cast truncates a fractional zoom, so 15.7 is reported as 15.
        return new MapOverlayOptions(mapStatus.rotate, target, mapStatus.overlook, (int) mapStatus.zoom,
                bounds);
    }

    private class MapTouchListener implements BaiduMap.OnMapTouchListener {

        @Override
        public void onTouch(MotionEvent event) {
            // Only ACTION_DOWN sets the flag; moves and lifts leave it set until a camera change
            // starts.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userTouching = true;
            }
        }
    }

    private class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        private final CameraCallback callback;

        private MapStatusListener(CameraCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // The flag is read and then cleared, so each touch marks at most one camera change as
            // user-driven.
            callback.onCameraChangeStart(userTouching);
            userTouching = false;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            callback.onCameraChangeFinish(toSnapshot(mapStatus));
        }
    }

    private class MapClickListener implements BaiduMap.OnMapClickListener {
        private final MapClickCallback callback;

        private MapClickListener(MapClickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // A tap moves no camera, so the flag is cleared here to keep a later programmatic move
            // from being reported as user-driven.
            userTouching = false;
            callback.onMapClick(new LatLng2(latLng.latitude, latLng.longitude));
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // A POI tap is handled as a plain map click at the POI's position.
            onMapClick(mapPoi.getPosition());
            return true;
        }
    }

    private class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
        private final MapLoadedCallback callback;

        private MapLoadedListener(MapLoadedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMapLoaded() {
            callback.onMapLoaded();
        }
    }
}
