package com.amap.api.O;

import android.graphics.Canvas;

/**
 * Something that draws itself onto a given canvas.
 */
interface ha {
    void O(Canvas canvas);
}
