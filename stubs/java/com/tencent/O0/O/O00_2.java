/*
 * Stand-in for the Tencent location SDK (not served by any registry), under the obfuscated names
 * the app calls it by: the location manager, a device stand-in. O(Context) gives the one instance;
 * O(request, listener) reports to the listener, on the main thread, the fixes the host's
 * LocationManager gives (GCJ-02 in China, error 0), at most one per the request's interval, and
 * replaces that listener's earlier request; O(listener) stops them.
 */
package com.tencent.O0.O;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import lbs.DeviceLocation;

public class O00_2 {
    private static O00_2 instance;

    private final Context context;
    private final Map<OO_2, DeviceLocation> updates = new HashMap<>();

    private O00_2(Context context) {
        this.context = context;
    }

    public static synchronized O00_2 O(Context context) {
        if (instance == null) {
            instance = new O00_2(context.getApplicationContext());
        }
        return instance;
    }

    public void O(OOO request, final OO_2 listener) {
        if (listener == null) {
            return;
        }
        DeviceLocation device = updates.get(listener);
        if (device == null) {
            device = new DeviceLocation(context, new DeviceLocation.Fixes() {
                @Override
                public void onFix(Location fix) {
                    listener.O(new O0_2(fix), 0, "OK");
                }
            });
            updates.put(listener, device);
        }
        device.start(LocationManager.GPS_PROVIDER, request.interval);
    }

    public void O(OO_2 listener) {
        DeviceLocation device = updates.remove(listener);
        if (device != null) {
            device.stop();
        }
    }
}
