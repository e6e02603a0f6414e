/*
 * Callback that paints onto the Canvas passed in by BitmapCanvas.draw().
 */
package com.amap.api.O;

import android.graphics.Canvas;

interface CanvasDrawable {
    void draw(Canvas canvas);
}
