/*
 * Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster, not served by any registry): a marker icon.
 */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
