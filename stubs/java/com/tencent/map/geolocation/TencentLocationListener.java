/*
 * Stand-in for the Tencent location SDK (not served by any registry): the location listener:
 * onLocationChanged(location, error, reason) gets each fix, onStatusUpdate(name, status,
 * description) status changes.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String description);
}
