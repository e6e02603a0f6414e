/*
 * Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster, not served by any registry): makes marker icons.
 */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /**
     * The default pin (no bitmap: the stand-in map draws nothing).
     */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
