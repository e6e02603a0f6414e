/*
 * Borderless button whose green background and white text are set after super. Because of that
 * order, any background or text colour given in XML or a style is overwritten.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.cyterio.multi.R;

public class DaniuButton extends AppCompatButton {
    public DaniuButton(Context context) {
        this(context, null);
    }

    public DaniuButton(Context context, AttributeSet attrs) {
        // The default style attribute is the borderless button style, so the two-argument path
        // uses that style and not the usual button style.
        super(context, attrs, android.R.attr.borderlessButtonStyle);
        setBackground(getResources().getDrawable(R.drawable.bg_btn_green));
        setTextColor(Color.WHITE);
    }

    public DaniuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(getResources().getDrawable(R.drawable.bg_btn_green));
        setTextColor(Color.WHITE);
    }
}
