/*
 * Drives an AMap location client and mirrors each successful fix onto the map. The constructor
 * sets the client to request a fix every 1000 ms without address lookup. setLocationCallback
 * installs a listener that first hands each fix to the callback as a FloatLatLng, then draws an
 * accuracy circle and a centered marker on the first fix and moves both on later ones. start and
 * shutdown begin and halt updates on the same client, while stop also unregisters the listener and
 * destroys the client.
 */
package com.cyterio.multi.map.amap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.map.LocationCallback;
import com.cyterio.multi.map.LocationController;
import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;

class AMapLocationController extends LocationController {
    private final AMapLocationClient locationClient;
    private final AMap aMap;
    private AMapLocationListener locationListener;
    /**
     * Set on the first successful fix; from then on accuracyCircle and locationMarker are moved in
     * place rather than created again.
     */
    private boolean markerPlaced;
    private Circle accuracyCircle;
    private Marker locationMarker;

    AMapLocationController(AMap map) {
        locationClient = new AMapLocationClient(MyApplication.instance);
        AMapLocationClientOption options = new AMapLocationClientOption();
        options.setNeedAddress(false); //设置为应用不需要具体的地址信息反馈。
        // The AMap interval is in milliseconds, so 1000 asks for one fix per second.
        options.setInterval(1000);
        locationClient.setLocationOption(options);

        aMap = map;
    }


    @Override
    public void setLocationCallback(LocationCallback locationCallback) {
        // Each call builds a new listener, and the field keeps only the latest one so that stop
        // unregisters that one.
        locationListener = new LocationListener2(locationCallback);
        locationClient.setLocationListener(locationListener);
    }

    @Override
    public void stop() {
        locationClient.unRegisterLocationListener(locationListener);
        // Unlike shutdown, which only stops updates, this also destroys the client the controller
        // holds.
        locationClient.onDestroy();
    }

    @Override
    public void start() {
        locationClient.startLocation();
    }

    @Override
    public boolean isStarted() {
        return locationClient.isStarted();
    }

    @Override
    public void requestOnce() {
        // Left empty: start and shutdown alone control updates for this provider.
        return;
    }

    @Override
    public void shutdown() {
        locationClient.stopLocation();
    }

    @Override
    public void setInterval(int interval) {
        // A fresh option object replaces the whole option set, so needAddress is set again to
        // match the constructor, and any other option falls back to its default.
        AMapLocationClientOption options = new AMapLocationClientOption();
        options.setInterval(interval);
        options.setNeedAddress(false);
        locationClient.setLocationOption(options);
    }

    private class LocationListener2 implements AMapLocationListener {
        private final LocationCallback callback;

        private LocationListener2(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Fixes with a non-success error code are dropped: the callback is not called and
                // the overlays stay where they were.
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    FloatLatLng floatLatLng = new FloatLatLng();
                    // The reported coordinates are wrapped as they are; no coordinate conversion
                    // is done here.
                    floatLatLng.point = new WgsLatLng(location.getLatitude(), location.getLongitude());
                    floatLatLng.accuracy = location.getAccuracy();//获取精度信息
                    callback.onLocationChanged(floatLatLng);

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The first fix creates both overlays; every later fix only moves them and
                    // resizes the circle.
                    if (!markerPlaced) {
                        markerPlaced = true;

                        drawAccuracyCircle(latLng, location.getAccuracy());
                        placeMarker(latLng);
                    } else {
                        accuracyCircle.setCenter(latLng);
                        accuracyCircle.setRadius(location.getAccuracy());
                        locationMarker.setPosition(latLng);
                    }
                }
            }
        }
    }

    private void drawAccuracyCircle(LatLng latLng, double accuracy) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1);
        // An alpha of 10 out of 255 makes the fill nearly transparent, while the stroke's alpha of
        // 180 keeps the edge visible.
        options.fillColor(Color.argb(10, 0, 0, 180));
        options.strokeColor(Color.argb(180, 3, 145, 255));
        options.center(latLng);
        // The fix's reported accuracy is used directly as the radius, so the circle shows the
        // uncertainty around the point.
        options.radius(accuracy);
        accuracyCircle = aMap.addCircle(options);
    }

    private void placeMarker(LatLng latLng) {
        // The null check keeps the map to a single location marker even if this is reached twice.
        if (locationMarker == null) {
            Drawable iconDrawable = ResourcesCompat.getDrawable(MyApplication.instance.getResources(),
                    R.drawable.ic_map_location, MyApplication.instance.getTheme());
            Bitmap iconBitmap = null;

            if (iconDrawable != null) {
                // The drawable is rasterized at its intrinsic size into an ARGB bitmap, because
                // the marker icon is built from a bitmap.
                iconBitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(),
                        iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconBitmap);
                iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                iconDrawable.draw(canvas);
            }
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconBitmap);

            MarkerOptions options = new MarkerOptions();
            options.icon(icon);
            // The anchor (0.5, 0.5) puts the icon's center, not its bottom edge, on the location.
            options.anchor(0.5F, 0.5F);
            options.position(latLng);
            locationMarker = aMap.addMarker(options);
        }
    }

}
