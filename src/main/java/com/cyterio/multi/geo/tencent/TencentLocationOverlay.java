/*
 * Shows the device position on a Tencent map and forwards each fix to the app. start() registers a
 * listener with the Tencent location manager at a one-second interval. Each fix with error code 0
 * creates a marker and an accuracy circle the first time, moves both to the new point, and passes
 * a FloatLatLng with the fix's accuracy to the callback set by setLocationCallback. setInterval
 * registers the same listener again with a new period, and shutdown removes it and clears the
 * started flag.
 */
package com.cyterio.multi.geo.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.map.LocationCallback;
import com.cyterio.multi.map.LocationController;
import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 腾讯地图的 {@link LocationController} 实现
 */
public class TencentLocationOverlay extends LocationController {
    private final TencentLocationManager locationManager;
    private final TencentMap map;
    /**
     * Receives each successful fix. It must be set before the first fix arrives, because
     * onLocationChanged calls it without a null check.
     */
    private LocationCallback locationCallback;

    /**
     * Created on the first successful fix and reused afterwards, so later fixes only move it.
     */
    private Marker locationMarker;
    private Circle accuracyCircle;
    private boolean active;
    /**
     * Each start() creates a new listener. shutdown() and setInterval() pass this field to the
     * manager, so they act on the listener from the most recent start().
     */
    private LocationListener2 locationListener;

    TencentLocationOverlay(Context context, TencentMap map) {
        locationManager = TencentLocationManager.getInstance(context);
        this.map = map;
    }

    @Override
    public void setLocationCallback(LocationCallback callback) {
        this.locationCallback = callback;
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {
        locationListener = new LocationListener2();
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(0)
                .setInterval(1000L);
        locationManager.requestLocationUpdates(request, locationListener);
        active = true;
    }

    @Override
    public boolean isStarted() {
        return active;
    }

    @Override
    public void requestOnce() {

    }

    @Override
    public void shutdown() {
        // Removes the listener from the latest start(). After this, isStarted() reports false.
        locationManager.removeUpdates(locationListener);
        active = false;
    }

    @Override
    public void setInterval(int seconds) {
        // Caps the period at 20 seconds. For example, setInterval(60) asks for 20000 ms, while
        // setInterval(5) asks for 5000 ms unchanged.
        if (seconds > 20) {
            seconds = 20;
        }
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(0)
                .setInterval(seconds * 1000L);
        // Registers the listener from start() again with the new request. This relies on start()
        // having already created that listener.
        locationManager.requestLocationUpdates(request, locationListener);
    }

    /**
     * 定位结果监听器，更新定位标记与精度圆并回调定位结果
     */
    private class LocationListener2 implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
            // A non-zero error code is ignored, and the marker, circle and callback are left as
            // they were.
            if (errorCode == 0) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (locationMarker == null) {
                    // The icon is drawn from a drawable resource at its intrinsic size, because
                    // the marker takes a BitmapDescriptor built from a Bitmap.
                    Drawable drawable = ResourcesCompat.getDrawable(MyApplication.instance.getResources(),
                            R.drawable.ic_map_location, MyApplication.instance.getTheme());
                    Bitmap icon = null;
                    // If the resource cannot be loaded, icon stays null and is passed to the
                    // descriptor factory as is.
                    if (drawable != null) {
                        icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(icon);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    }
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(icon);
                    // An anchor of 0.5, 0.5 centres the icon on the fix.
                    locationMarker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(descriptor)
                            .anchor(0.5f, 0.5f));
                }
                if (accuracyCircle == null) {
                    // The radius is the fix's accuracy. The fill is a fixed ARGB colour, and the
                    // stroke width is zero.
                    accuracyCircle = map.addCircle(new CircleOptions()
                            .center(latLng)
                            .radius(location.getAccuracy())
                            .fillColor(0x0A0000B4)
                            .strokeWidth(0f));
                }

                // Runs on every fix, including the first, so a newly created marker and circle are
                // simply set to the values they already have.
                locationMarker.setPosition(latLng);
                accuracyCircle.setCenter(latLng);
                accuracyCircle.setRadius(location.getAccuracy());

                // Reports the raw latitude and longitude of the fix, wrapped as a WgsLatLng, with
                // the accuracy copied across.
                FloatLatLng result = new FloatLatLng();
                result.point = new WgsLatLng(location.getLatitude(), location.getLongitude());
                result.accuracy = location.getAccuracy();
                locationCallback.onLocationChanged(result);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }
}
