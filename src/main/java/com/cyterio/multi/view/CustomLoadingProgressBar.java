/*
 * A content-loading progress bar that swaps in its own indeterminate drawable at construction. It
 * uses the app's drawable on Lollipop and later, and the platform's horizontal indeterminate
 * drawable before that.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;

import com.cyterio.multi.R;
import com.cyterio.multi.utils.ErrorReporter;

public class CustomLoadingProgressBar extends ContentLoadingProgressBar {
    public CustomLoadingProgressBar(@NonNull Context context) {
        // Delegates with null attributes so both constructors end in applyIndeterminateDrawable.
        this(context, null);
    }

    public CustomLoadingProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyIndeterminateDrawable();
    }

    private void applyIndeterminateDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_indeterminate_horizontal_adv));
        } else {
            // Any Throwable from loading the platform drawable is reported instead of thrown,
            // leaving the bar with whatever indeterminate drawable the superclass set.
            try {
                setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            } catch (Throwable throwable) {
                ErrorReporter.reportException(throwable);
            }
        }
    }
}
