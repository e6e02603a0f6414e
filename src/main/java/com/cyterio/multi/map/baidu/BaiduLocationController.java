/*
 * Feeds location fixes from the Baidu location SDK to a LocationCallback on the main thread. The
 * constructor sets up the client with GPS, high-accuracy mode and a 1000 ms scan span.
 * setLocationCallback registers a receiver that turns each BDLocation into a FloatLatLng and posts
 * it to a main-looper Handler. start and shutdown start and stop the client, while stop only
 * unregisters the receiver.
 */
package com.cyterio.multi.map.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyterio.multi.map.LocationCallback;
import com.cyterio.multi.map.LocationController;
import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;

final class BaiduLocationController extends LocationController {

    private final LocationClient client;
    private BaiduLocationReceiver receiver;
    private final Handler handler;

    BaiduLocationController(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // Starting update period in milliseconds; setInterval can replace it later.
        option.setScanSpan(1000);
        option.SetIgnoreCacheException(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(option);
        // Bound to the main looper, so the callback runs on the UI thread whatever thread the SDK
        // reports on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setLocationCallback(LocationCallback callback) {
        // Each call replaces the receiver field, so a later stop unregisters only the most recent
        // receiver.
        receiver = new BaiduLocationReceiver(callback);
        client.registerLocationListener(receiver);
    }

    @Override
    public void stop() {
        // Detaches the receiver but leaves the client running; shutdown is what stops the client.
        client.unRegisterLocationListener(receiver);
    }

    @Override
    public void start() {
        client.start();
    }

    @Override
    public boolean isStarted() {
        return client.isStarted();
    }

    @Override
    public void requestOnce() {
        client.requestLocation();
    }

    @Override
    public void shutdown() {
        client.stop();
    }

    @Override
    public void setInterval(int intervalMills) {
        // Reads the client's current option, changes only the scan span and sets the option back,
        // so GPS, coordinate type and accuracy mode stay as the constructor set them.
        LocationClientOption option = client.getLocOption();
        option.setScanSpan(intervalMills);
        client.setLocOption(option);
    }

    private class BaiduLocationReceiver implements BDLocationListener {

        private final LocationCallback callback;

        private BaiduLocationReceiver(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The fix is built on the SDK's callback thread, and only the finished FloatLatLng
            // crosses to the main thread.
            final FloatLatLng latLng = new FloatLatLng();
            latLng.accuracy = location.getRadius();
            latLng.direction = location.getDirection();
            latLng.point = new WgsLatLng(location.getLatitude(), location.getLongitude());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationChanged(latLng);
                }
            });
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            // Nothing
        }
    }

}
