/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the map's gesture
 * switches (the stand-in has no gestures).
 */
package com.baidu.mapapi.map;

public class UiSettings {

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
