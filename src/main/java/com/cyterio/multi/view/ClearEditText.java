/*
 * An edit text that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties the text when a press both starts and ends on that icon. Focus and text
 * changes both go through updateClearIcon, which swaps drawables only when visibility actually
 * changes. Touch handling remembers whether the press began on the icon.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cyterio.multi.R;

/**
 * 带右侧清除按钮的编辑框
 * 
 */
public class ClearEditText extends AppCompatEditText {

	private final Context context;
	private Drawable clearIcon;
	private boolean clearVisible;
	/**
	 * Set when ACTION_DOWN lands on the icon and reset after an ACTION_UP that clears the text.
	 */
	private boolean touchingClear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		loadClearIcon();
	}

	private void loadClearIcon() {
		clearIcon = ContextCompat.getDrawable(context.getApplicationContext(),
				R.drawable.ic_padding_clear);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon(focused && length() > 0);

	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		updateClearIcon(hasFocus() && text.length() > 0);
	}

	private void updateClearIcon(boolean visible) {
		// Skipping unchanged states avoids resetting drawables on every keystroke.
		if (this.clearVisible == visible) {
			return;
		}

		this.clearVisible = visible;

		if (!clearVisible) {
			// Hiding removes every compound drawable, including any set from layout, not only the
			// clear icon.
			setCompoundDrawables(null, null, null, null);
		} else {
			// Intrinsic bounds give the icon the width that onTouchEvent uses for its hit area.
			setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final Drawable drawable = getCompoundDrawables()[2];
		// The hit area is the icon's width measured left from the right padding edge; with no
		// right drawable nothing counts as a hit. For example, width 400, right padding 20 and a
		// 48-wide icon accept x from 332 to 380.
		boolean touchedClear = (drawable != null
				&& event.getX() <= (getWidth() - getPaddingRight())
				&& event.getX() >= (getWidth() - getPaddingRight() - drawable
						.getBounds().width()));

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchedClear)
				touchingClear = true;
			break;
		case MotionEvent.ACTION_UP:
			if (touchingClear && touchedClear) {
				setText("");
				touchingClear = false;
			}
			break;
		default:
			break;
		}

		// The event always reaches the superclass, so normal cursor and focus handling still runs
		// after a clear.
		return super.onTouchEvent(event);
	}
}
