/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the location
 * client, a device stand-in: while started it reports the fixes the host's LocationManager gives
 * (lbs.DeviceLocation), at most one per scan span, to every registered listener, on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import lbs.DeviceLocation;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final DeviceLocation device;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        device = new DeviceLocation(context, new DeviceLocation.Fixes() {
            @Override
            public void onFix(Location fix) {
                BDLocation location = new BDLocation(fix, option.coorType);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            start();
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        device.start(provider(), option.scanSpan);
    }

    public void stop() {
        started = false;
        device.stop();
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        device.once(provider());
    }

    private String provider() {
        return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
