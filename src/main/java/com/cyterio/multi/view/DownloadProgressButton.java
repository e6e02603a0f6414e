/*
 * A text view that doubles as a download button: in state 0 it draws as ordinary text, while
 * states 1 and 2 replace onDraw with a rounded, bordered box whose label is split in colour at the
 * progress point, and state 2 also fills the progress part. setProgress clamps a 0–100 target and
 * a short ValueAnimator walks the shared progress field toward it. onDraw turns that field into a
 * width fraction, and setState resets progress when leaving any state but 2. Progress and state
 * are saved and restored through ProgressSavedState.
 */
package com.cyterio.multi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.cyterio.multi.R;
import com.cyterio.multi.utils.DensityUtils;

public class DownloadProgressButton extends AppCompatTextView {
    // 0: plain text; 1 and 2: border and progress text drawn; 2 also fills the progress part
    private int state = 0;
    private RectF rect;
    private Paint paint;
    /**
     * Fill mode used in state 2 so the progress colour lands only on pixels the background fill
     * has already painted.
     */
    private PorterDuffXfermode xfermode;

    private float cornerRadius;
    private int progressColor;
    private float borderWidth;
    private int backgroundColor;
    private int progress;
    private int startProgress;
    private int progressDelta;
    private ValueAnimator progressAnimator;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initAnimator();

        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColorStateList(context, R.color.down_progress_text));
        setBackgroundResource(R.drawable.bg_down_progress_btn);
        paint = new Paint();
        paint.setAntiAlias(true);
        rect = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Draws into a software layer, which the SRC_IN progress fill then composites against.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initAnimator() {
        // Runs from 0 to 1 over 50 ms; each frame adds fraction × progressDelta to startProgress.
        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(50);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Example: with progress at 20, setProgress(60) gives a delta of 40, and at
                // fraction 0.5 the value is 40, which replaces 20. Values are capped at 100 and
                // only ever raise progress, so a lower target leaves progress where it is.
                int animatedProgress = startProgress + (int) (fraction * progressDelta);
                if (animatedProgress > 100) {
                    animatedProgress = 100;
                }
                if (animatedProgress > progress) {
                    progress = animatedProgress;
                }
                postInvalidateOnAnimation();
            }
        });
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray it = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        // Defaults when the layout gives no value: 5 dp corner radius, 1 dp border, the app's
        // default green for progress and white for the box.
        cornerRadius = it.getDimension(R.styleable.DownloadProgressButton_radius, DensityUtils.dpToPx(5.0F));
        progressColor = it.getColor(R.styleable.DownloadProgressButton_progressColor,
                ContextCompat.getColor(context, R.color.green_default));
        backgroundColor = it.getColor(R.styleable.DownloadProgressButton_backgroundColor, Color.WHITE);
        borderWidth = it.getDimension(R.styleable.DownloadProgressButton_borderStrokeWidth, DensityUtils.dpToPx(1.0F));
        it.recycle();
    }

    /**
     * Draws the label twice with centred alignment, first clipped to the left progressWidth in
     * white, then clipped to the rest in progressColor. With a width of 200 and progress 30, the
     * split falls at x = 60. The alignment is restored because this is the superclass's own text
     * paint.
     */
    private void drawProgressText(Canvas canvas, float fraction) {
        Paint paint = getPaint();

        float progressWidth = getWidth() * fraction;
        // draw text in progress area
        canvas.save();
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.clipRect(0, 0, progressWidth, getHeight());
        paint.setColor(Color.WHITE);
        canvas.drawText(getText().toString(), canvas.getWidth() / 2, getBaseline(), paint);
        canvas.restore();
        // draw text in remain area
        canvas.save();
        canvas.clipRect(progressWidth, 0, getWidth(), getHeight());
        paint.setColor(progressColor);
        canvas.drawText(getText().toString(), canvas.getWidth() / 2, getBaseline(), paint);
        canvas.restore();
        paint.setTextAlign(oldAlign);
    }

    /**
     * Fills the view with backgroundColor as a rounded rect. In state 2 it then overlays a plain
     * rect in progressColor from the left edge to width × fraction, and finally strokes the
     * rounded border. The shared rect is reused, so each step resets the bounds it needs.
     */
    private void drawProgressBackground(Canvas canvas, float fraction) {
        rect.left = 0f;
        rect.top = 0f;
        rect.right = getWidth();
        rect.bottom = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // draw progress fill and border
        float innerOffset = borderWidth / 2;
        rect.left = innerOffset;
        rect.top = innerOffset;
        rect.bottom = getHeight() - innerOffset;
        paint.setColor(progressColor);
        paint.setStrokeWidth(borderWidth);
        if (state == 2) {
            paint.setXfermode(xfermode);
            rect.right = getWidth() * fraction;
            canvas.drawRect(rect, paint);
            paint.setXfermode(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        rect.right = getWidth() - innerOffset;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 2 || state == 1) {
            // progress runs from 0 to 100, so a value of 45 becomes a fraction of 0.45.
            float fraction = progress * 1f / 100;
            drawProgressBackground(canvas, fraction);
            drawProgressText(canvas, fraction);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the Parcelable came from onSaveInstanceState below.
        ProgressSavedState savedState = (ProgressSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.state = savedState.state;
        this.progress = savedState.progress;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new ProgressSavedState(parcelable, progress, state);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Keeps the colour for the custom box drawn in states 1 and 2 instead of replacing the
        // view's background drawable.
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        // The new run starts from whatever progress the previous run had reached. A running
        // animator is cancelled and restarted so the listener picks up the fresh start and delta.
        startProgress = this.progress;
        progressDelta = progress - startProgress;
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator.start();
        } else {
            progressAnimator.start();
        }
    }

    public void setState(int state) {
        if (this.state != state) {
            // Leaving any state other than 2 finishes a running animation and zeroes progress.
            // Going from 1 to 2 therefore begins at 0, while leaving 2 keeps the progress reached.
            if (this.state != 2) {
                if (progressAnimator.isRunning()) {
                    progressAnimator.end();
                }
                this.progress = 0;
            }
            this.state = state;
            invalidate();
        }
    }

    /**
     * Parcels progress and then state; the Parcel constructor reads them back in that order after
     * the superclass fields.
     */
    public static class ProgressSavedState extends View.BaseSavedState {
        private int progress;
        private int state;

        private ProgressSavedState(Parcel source) {
            super(source);
            progress = source.readInt();
            state = source.readInt();
        }

        ProgressSavedState(Parcelable parcelable, int progress, int state) {
            super(parcelable);
            this.progress = progress;
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(state);
        }

        public static final Parcelable.Creator<ProgressSavedState> CREATOR = new Creator<ProgressSavedState>() {
            @Override
            public ProgressSavedState createFromParcel(Parcel source) {
                return new ProgressSavedState(source);
            }

            @Override
            public ProgressSavedState[] newArray(int size) {
                return new ProgressSavedState[size];
            }
        };
    }
}
