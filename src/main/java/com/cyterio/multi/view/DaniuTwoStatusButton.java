/*
 * A borderless button with white text whose background swaps between a green and a red drawable,
 * both loaded once in the constructor. setColor picks the drawable from a numeric status, and the
 * green background set at construction matches the field's starting status of 0, so setColor(0) on
 * a new button changes nothing.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.cyterio.multi.R;

/**
 * A common button.
 * Different from a common button,it supports to change color of button's
 * background.
 */
public class DaniuTwoStatusButton extends AppCompatButton {
    private Drawable greenDrawable;
    private Drawable redDrawable;

    /**
     * 0 selects green and 1 selects red; any other value is stored but leaves the current
     * background as it is.
     */
    private int status;

    public DaniuTwoStatusButton(Context context) {
        this(context, null);
    }

    public DaniuTwoStatusButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    public DaniuTwoStatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        greenDrawable = getResources().getDrawable(R.drawable.bg_btn_green);
        redDrawable = getResources().getDrawable(R.drawable.bg_btn_red);
        setBackground(greenDrawable);
        setTextColor(Color.WHITE);
    }

    public void setColor(int status) {
        if (this.status != status) {
            this.status = status;

            if (this.status == 0) {
                setBackground(greenDrawable);
            } else if (this.status == 1) {
                setBackground(redDrawable);
            }
        }
    }
}
