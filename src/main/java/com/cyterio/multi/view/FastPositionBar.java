/*
 * Vertical index bar of A to Z plus "#" that splits its height into equal cells and reports the
 * letter under the finger. A down or move event maps the touch's y position to a cell index and
 * calls the listener. While pressed, the bar draws a grey background. A listener has to be set
 * before the view gets touch events, because every handled event calls it without checking.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FastPositionBar extends View {

    public static final String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int backgroundColor = Color.parseColor("#D9D9D9");
    private final Paint paint = new Paint();
    private boolean pressed;
    private OnActionChangedListener listener;

    public FastPositionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // Paint text size is in raw pixels, so the letter size doesn't change with screen density.
        paint.setTextSize(28);
    }

    public void setOnActionChangedListener(OnActionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressed) canvas.drawColor(backgroundColor);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 540 gives 27 cells of 20 pixels, and letter i has its
        // baseline at 20 * (i + 0.5) + 14.
        int cellHeight = height / indexLetters.length;
        for (int i = 0; i < indexLetters.length; i++) {
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            canvas.drawText(indexLetters[i], xPos, cellHeight * (i + 0.5f) + 14f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int index;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Example: with a height of 540 and y = 100, (100 / 540) * 27 = 5.0, which is "F".
                // A y just above the top, between -20 and 0, also truncates to 0 and gives "A". A
                // y at or below the bottom gives 27 and is ignored.
                index = (int) ((event.getY() / getHeight()) * indexLetters.length);
                if (index >= 0 && index < indexLetters.length) {
                    // onActionDown is sent only when the touch starts on a letter; the pressed
                    // background shows either way.
                    listener.onActionDown();
                    listener.onLetterChanged(indexLetters[index]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // Sent even when the down event fell outside the letters, and when a parent takes
                // the gesture.
                listener.onActionUp();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                index = (int) ((event.getY() / getHeight()) * indexLetters.length);
                if (index >= 0 && index < indexLetters.length) {
                    // Reported on every move event, even when the letter is the same as last time,
                    // so listeners see repeats.
                    listener.onLetterChanged(indexLetters[index]);
                }
                break;
        }
        // Returning true takes every event of the gesture, so the parent's own touch handling
        // never sees it.
        return true;
    }

    public interface OnActionChangedListener {
        void onLetterChanged(String letter);

        void onActionDown();

        void onActionUp();
    }
}
