/*
 * Borderless button with a green-and-white background and green text, set after super so they
 * replace any background or text colour from XML or a style.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.cyterio.multi.R;

public class DaniuWhiteButton extends AppCompatButton {
    public DaniuWhiteButton(Context context) {
        this(context, null);
    }

    public DaniuWhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
        setBackground(getResources().getDrawable(R.drawable.bg_btn_green_white));
        // The colour is looked up against the context's theme, so a theme-dependent colour
        // resource resolves correctly.
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.green_default, context.getTheme()));
    }

    public DaniuWhiteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(getResources().getDrawable(R.drawable.bg_btn_green_white));
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.green_default, context.getTheme()));
    }
}
