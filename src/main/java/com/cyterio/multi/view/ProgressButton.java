/*
 * FrameLayout wrapping an inflated Button and a loading view. A non-zero status puts it into a
 * loading state: the button is disabled, the loading view shows, and the label is blanked. Status
 * 0 restores the button and its saved label. Custom attributes for text, enabled, height and width
 * are applied to the inner button, and text, enabled state and click listeners set from outside
 * are all sent to that button.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyterio.multi.R;

/**
 * 带有进度条的按钮
 */

public class ProgressButton extends FrameLayout {
    /**
     * 0 is the default state; every other value counts as loading.
     */
    private int status = 0;
    private View loadingView;
    private Button button;
    /**
     * The label captured when leaving status 0, restored when status returns to 0.
     */
    private CharSequence savedText;

    public ProgressButton(@NonNull Context context) {
        this(context, null);
    }

    public ProgressButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(@NonNull final Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyleAttr, 0);
        final String text = ta.getString(R.styleable.ProgressButton_text);
        final boolean enabled = ta.getBoolean(R.styleable.ProgressButton_enabled, true);
        // 0 means "not given"; getDimension returns a float, truncated to whole pixels here.
        final int height = (int) ta.getDimension(R.styleable.ProgressButton_android_height, 0);
        final int width = (int) ta.getDimension(R.styleable.ProgressButton_android_width, 0);
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_progress_button, this);
        button = findViewById(R.id.progress_btn);
        loadingView = findViewById(R.id.pb_loading);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        if (!enabled) {
            button.setEnabled(false);
        }
        if (height != 0) {
            // The inflated button's layout params are changed in place before the first layout, so
            // nothing more is needed for the new size to apply.
            button.getLayoutParams().height = height;
        }
        if (width != 0) {
            button.getLayoutParams().width = width;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes on the inner button, and the callback receives this ProgressButton
        // instead; null clears it.
        button.setOnClickListener(listener == null ? null : new ProgressClickListener(listener));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so the FrameLayout's own isEnabled() stays unchanged.
        button.setEnabled(enabled);
    }

    public void setText(String text) {
        // While loading, this text is replaced by the saved label once status returns to 0.
        button.setText(text);
    }

    public void setStatus(int status) {
        if (this.status != status) {
            if (status == 0) {
                // 默认状态
                button.setEnabled(true);
                loadingView.setVisibility(GONE);
                if (!TextUtils.isEmpty(savedText)) {
                    button.setText(savedText);
                }
            } else {
                // 加载状态
                button.setEnabled(false);
                loadingView.setVisibility(VISIBLE);
                // Saved on leaving the default state so the default state can restore it; an empty
                // saved text leaves the label blank.
                if (this.status == 0) {
                    savedText = button.getText();
                }
                button.setText("");
            }
            this.status = status;
        }
    }

    private class ProgressClickListener implements OnClickListener {
        private final OnClickListener delegate;

        private ProgressClickListener(OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            // The outer view is passed instead of the inner button, so listeners that compare the
            // view or its id see the ProgressButton.
            delegate.onClick(ProgressButton.this);
        }
    }
}
