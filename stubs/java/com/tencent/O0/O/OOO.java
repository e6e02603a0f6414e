/*
 * Stand-in for the Tencent location SDK (not served by any registry), under the obfuscated names
 * the app calls it by: a location request. O() makes one; O(int) sets its level, O(long) its interval
 * in milliseconds.
 */
package com.tencent.O0.O;

public class OOO {
    long interval = 10000;

    public static OOO O() {
        return new OOO();
    }

    public OOO O(int level) {
        return this;
    }

    public OOO O(long interval) {
        this.interval = interval;
        return this;
    }
}
