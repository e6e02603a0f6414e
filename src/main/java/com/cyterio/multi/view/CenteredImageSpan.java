/*
 * Image span that centres its drawable vertically on the text line, both in the line metrics it
 * reports and in where it draws.
 */
package com.cyterio.multi.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 重写ImageSpan使其图片垂直居中
 *
 * @see android.text.style.ReplacementSpan#draw(Canvas, CharSequence, int, int, float, int, int, int, Paint)
 */

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * The width returned is the drawable's right bound, which equals its width when the left bound
     * is 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 40 high and a font 20 high give top 15 and bottom 25, so ascent
            // is -25 and descent is 15. The line is then 40 high, the drawable's height, which is
            // split around the baseline.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Example: with line top 0, line bottom 60 and a drawable 40 high, transY is (60 - 0 - 40)
        // / 2 + 0 = 10. This centres the image between the line's top and bottom. bounds.bottom
        // counts as the height, which holds when the bounds start at 0.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
