package com.amap.api.O;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws onto a bitmap through a canvas bound to it; the stored config is not used by these
 * methods.
 */
class gz {
    private Bitmap O = null;
    private Canvas O0 = null;
    private Bitmap.Config OO;

    public gz(Bitmap.Config bitmapType) {
        this.OO = bitmapType;
    }

    public void O(Bitmap bitmap) {
        this.O = bitmap;
        this.O0 = new Canvas(this.O);
    }

    /**
     * Save and restore keep state the drawable changes from leaking into later draws; a bitmap
     * must be set first or the canvas is null.
     */
    public void O(ha drawable) {
        this.O0.save(1);
        drawable.O(this.O0);
        this.O0.restore();
    }
}
