/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the SDK's start.
 * The stand-in needs no start; its maps and searches always work in GCJ-02, the type the app sets.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
