/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk, not served by any
 * registry): the map's control and gesture switches (the stand-in shows no controls).
 */
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
