/*
 * Puts a map of the chosen provider into a container and wires the caller's callbacks to it. A
 * MapManagerBuilder collects the container, callbacks and flags, and build copies them into a new
 * manager. The caller then runs createMapProvider, createController and attachListeners in that
 * order, because each step reads the field the step before it set: first mapContainer, then
 * controller.
 */
package com.cyterio.multi.map;

import android.content.Context;
import android.view.ViewGroup;

import com.cyterio.multi.map.amap.AMapViewController;
import com.cyterio.multi.map.baidu.BaiduMapProvider;
import com.cyterio.multi.geo.tencent.TencentMapView;
import com.cyterio.multi.utils.PrefsHelper;

/**
 * 地图切换管理器
 */
public class MapManager {

    private final Context context;
    /**
     * Set by createController. applySettings and attachListeners dereference it, so both need that
     * call first.
     */
    private MapController controller;
    /**
     * Stays null unless attachListeners found a location callback, and reset clears it again.
     */
    private LocationController locationController;
    /**
     * Stays null unless attachListeners found a reverse-geocode callback, and reset clears it
     * again.
     */
    private GeoCoderController geoCoderController;
    private MapContainer mapContainer;

    /**
     * These callbacks and flags come from the builder and are not touched by reset, so
     * attachListeners applies them again to each new controller.
     */
    private LocationCallback locationCallback;
    private ViewGroup container;
    private GeoCoderController.ReverseGeocodeCallback reverseGeocodeCallback;
    private MapController.CameraCallback cameraCallback;
    private MapController.MapClickCallback mapClickCallback;
    private MapController.MapLoadedCallback mapLoadedCallback;
    private boolean myLocationEnabled;
    private boolean bindTouchListener;

    private MapManager(Context context) {
        this.context = context;
    }

    /**
     * Codes 2 and 3 give AMap and Tencent. Every other value, 0 and 1 included, falls back to
     * Baidu, so unlike GeocoderProvider.create no code fails here.
     */
    private MapContainer newProvider(int type) {
        switch (type) {
            case 2:
                return new AMapViewController(context);
            case 3:
                return new TencentMapView(context);
            default:
                return new BaiduMapProvider(context);
        }
    }

    /**
     * Replaces mapContainer and adds its view to the builder's container. If the builder never got
     * a container, the Baidu provider's attachTo throws NullPointerException.
     */
    public MapContainer createMapProvider(int type) {
        mapContainer = newProvider(type);
        mapContainer.attachTo(container);
        return mapContainer;
    }

    /**
     * Takes the controller from the latest container and applies the saved style, traffic and heat
     * preferences before returning it. It needs createMapProvider first, because mapContainer is
     * null until then.
     */
    public MapController createController() {
        controller = mapContainer.getController();
        applySettings();
        return controller;
    }

    /**
     * A style preference of 0 shows the normal map and any other value the satellite map. Traffic
     * and heat are on only when their preference is exactly 1, so a missing key means off.
     */
    public void applySettings() {
        if (PrefsHelper.getInt("map_settings_style", 0) == 0) {
            controller.showNormal();
        } else {
            controller.showSatellite();
        }

        controller.setTrafficEnabled(PrefsHelper.getInt("map_settings_traffic", 0) == 1);
        controller.setHeatMapEnabled(PrefsHelper.getInt("map_settings_heat", 0) == 1);
    }

    /**
     * Clears only the objects tied to the current provider. The callbacks and flags stay, so
     * repeating the three setup calls rebuilds the same wiring, for example with another provider
     * type.
     */
    public void reset() {
        controller = null;
        mapContainer = null;
        geoCoderController = null;
        container = null;
        locationController = null;
    }

    /**
     * Needs a controller from createController. Location and geocoder helpers are created only
     * when their callback was set. The touch listener, when requested, is bound after the others,
     * and my-location is always applied last.
     */
    public void attachListeners() {
        // The location controller is only created and given its callback here, not started. The
        // caller starts it through getLocationController.
        if (locationCallback != null) {
            locationController = controller.getLocationLayer(context);
            locationController.setLocationCallback(locationCallback);
        }

        if (cameraCallback != null) {
            controller.setCameraCallback(cameraCallback);
        }

        if (mapClickCallback != null) {
            controller.setMapClickCallback(mapClickCallback);
        }

        if (mapLoadedCallback != null) {
            controller.setMapLoadedCallback(mapLoadedCallback);
        }

        if (reverseGeocodeCallback != null) {
            geoCoderController = controller.getGeocoder(context);
            geoCoderController.setGeocodeListener(reverseGeocodeCallback);
        }

        if (bindTouchListener) {
            controller.bindTouchListener();
        }

        // Runs even when myLocationEnabled is false, so each new controller has my-location set
        // explicitly: off unless the builder enabled it.
        controller.setLocationEnabled(myLocationEnabled);
    }

    /**
     * Null until attachListeners has run with a location callback, and null again after reset.
     */
    public LocationController getLocationController() {
        return locationController;
    }

    public GeoCoderController getGeoCoderController() {
        return geoCoderController;
    }

    /**
     * Holds the settings for one MapManager. build copies the current values, so later changes to
     * the builder do not reach a manager that is already built.
     */
    public static class MapManagerBuilder {

        private final Context context;
        private LocationCallback locationCallback;
        private ViewGroup container;
        private GeoCoderController.ReverseGeocodeCallback reverseGeocodeCallback;
        private MapController.CameraCallback cameraCallback;
        private MapController.MapClickCallback mapClickCallback;
        private MapController.MapLoadedCallback mapLoadedCallback;
        private boolean myLocationEnabled;
        private boolean bindTouchListener;

        public MapManagerBuilder(Context context) {
            this.context = context;
        }

        /**
         * Both flags only turn on: no builder method turns my-location or touch binding back off.
         */
        public MapManagerBuilder enableMyLocation() {
            myLocationEnabled = true;
            return this;
        }

        public MapManagerBuilder bindTouchListener() {
            this.bindTouchListener = true;
            return this;
        }

        public MapManagerBuilder setLocationCallback(LocationCallback callback) {
            this.locationCallback = callback;
            return this;
        }

        public MapManagerBuilder setReverseGeocodeCallback(GeoCoderController.ReverseGeocodeCallback callback) {
            reverseGeocodeCallback = callback;
            return this;
        }

        public MapManagerBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public MapManagerBuilder setCameraCallback(MapController.CameraCallback callback) {
            this.cameraCallback = callback;
            return this;
        }

        public MapManagerBuilder setMapClickCallback(MapController.MapClickCallback callback) {
            this.mapClickCallback = callback;
            return this;
        }

        public MapManagerBuilder setMapLoadedCallback(MapController.MapLoadedCallback callback) {
            this.mapLoadedCallback = callback;
            return this;
        }

        /**
         * The builder can be reused. Each build returns a new manager with the values the builder
         * holds at that moment.
         */
        public MapManager build() {
            MapManager mapManager = new MapManager(context);
            mapManager.locationCallback = locationCallback;
            mapManager.container = container;
            mapManager.reverseGeocodeCallback = reverseGeocodeCallback;
            mapManager.cameraCallback = cameraCallback;
            mapManager.mapClickCallback = mapClickCallback;
            mapManager.mapLoadedCallback = mapLoadedCallback;
            mapManager.myLocationEnabled = myLocationEnabled;
            mapManager.bindTouchListener = bindTouchListener;
            return mapManager;
        }
    }
}
