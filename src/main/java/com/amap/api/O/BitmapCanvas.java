/*
 * Wraps a Bitmap in a Canvas so a CanvasDrawable can paint into it; setBitmap() must be called
 * before draw().
 */
package com.amap.api.O;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class BitmapCanvas {
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private Bitmap.Config config;

    public BitmapCanvas(Bitmap.Config bitmapType) {
        this.config = bitmapType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(this.bitmap);
    }

    public void draw(CanvasDrawable drawable) {
        // Saving and restoring the matrix keeps one drawable's transforms out of the next draw.
        this.canvas.save(Canvas.MATRIX_SAVE_FLAG);
        drawable.draw(this.canvas);
        this.canvas.restore();
    }
}
