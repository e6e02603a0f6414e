/*
 * Shared by the Baidu and Tencent location SDK stand-ins (not served): instead of the SDKs'
 * positioning, the fixes come from the host's LocationManager (WGS-84), on the main thread.
 */
package lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class DeviceLocation implements LocationListener {

    public interface Fixes {
        void onFix(Location location);
    }

    private final LocationManager manager;
    private final Fixes fixes;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DeviceLocation(Context context, Fixes fixes) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.fixes = fixes;
    }

    /**
     * Delivers the provider's fixes, at most one per interval, until stop(); the last known fix
     * comes first. False if the provider is missing or the app lacks the location permission.
     */
    public boolean start(String provider, long intervalMillis) {
        stop();
        try {
            manager.requestLocationUpdates(provider, intervalMillis, 0f, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("DeviceLocation", "no location from " + provider + ": " + e.getMessage());
            return false;
        }
        once(provider);
        return true;
    }

    /**
     * Delivers the provider's last known fix, if there is one, after this call returns.
     */
    public void once(String provider) {
        try {
            final Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        fixes.onFix(last);
                    }
                });
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("DeviceLocation", "no location from " + provider + ": " + e.getMessage());
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        fixes.onFix(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
