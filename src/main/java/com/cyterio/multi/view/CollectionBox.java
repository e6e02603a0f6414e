/*
 * Checkbox that swaps its button drawable for the collection selector. The constructors don't
 * chain, so each one sets the drawable after super, and instances built from XML or from code look
 * the same.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.cyterio.multi.R;

public class CollectionBox extends AppCompatCheckBox {

    public CollectionBox(Context context) {
        super(context);
        setButtonDrawable(R.drawable.selector_collection_checkbox);
    }

    public CollectionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.selector_collection_checkbox);
    }

    public CollectionBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(R.drawable.selector_collection_checkbox);
    }
}
