/*
 * Stand-in for the Tencent location SDK (not served by any registry): a location request. create()
 * makes one; setRequestLevel(int) sets its level, setInterval(long) its interval in milliseconds.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
