/*
 * Stand-in for the Tencent location SDK (not served by any registry): the location manager, a
 * device stand-in. getInstance(Context) gives the one instance; requestLocationUpdates(request,
 * listener) reports to the listener, on the main thread, the fixes the host's LocationManager gives
 * (GCJ-02 in China, error 0), at most one per the request's interval, and replaces that listener's
 * earlier request; removeUpdates(listener) stops them.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import lbs.DeviceLocation;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final Map<TencentLocationListener, DeviceLocation> updates = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public void requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (listener == null) {
            return;
        }
        DeviceLocation device = updates.get(listener);
        if (device == null) {
            device = new DeviceLocation(context, new DeviceLocation.Fixes() {
                @Override
                public void onFix(Location fix) {
                    listener.onLocationChanged(new TencentLocation(fix), 0, "OK");
                }
            });
            updates.put(listener, device);
        }
        device.start(LocationManager.GPS_PROVIDER, request.interval);
    }

    public void removeUpdates(TencentLocationListener listener) {
        DeviceLocation device = updates.remove(listener);
        if (device != null) {
            device.stop();
        }
    }
}
