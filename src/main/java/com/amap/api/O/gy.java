/*
 * Assigns four int ids in declaration order from a shared counter; afterwards O holds the first
 * and the counter stands at 900000004.
 */
package com.amap.api.O;

class gy {
    public final static int O;
    private final static int OO;
    private final static int O00;
    private final static int OO0;
    private static int O0;

    // Consecutive ids starting at 900000000
    static {
        O0 = 900000000;
        O = O0++;
        OO = O0++;
        O00 = O0++;
        OO0 = O0++;
    }
}
