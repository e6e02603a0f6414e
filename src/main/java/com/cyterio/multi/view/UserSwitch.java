/*
 * A SwitchCompat that tells user-driven toggles apart from programmatic ones. One internal
 * listener, installed in the constructor through the superclass setter, forwards every change to
 * the listener given to setOnCheckedChangeListener. When performClick has flagged the change, it
 * also calls the by-user listener. Overriding the setter keeps callers from replacing that
 * internal listener.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class UserSwitch extends SwitchCompat {
    private OnCheckedChangeListener externalListener;

    private boolean clickedByUser;

    private OnCheckedChangeByUserListener userListener;

    public UserSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        installInternalListener();
    }

    private void installInternalListener() {
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (null != externalListener) {
                    externalListener.onCheckedChanged(compoundButton, b);
                }
                if (clickedByUser && null != userListener) {
                    userListener.onCheckedChangedByUser(compoundButton, b);
                    clickedByUser = false;
                }

            }
        });
    }

    @Override
    public boolean performClick() {
        // Set before the click toggles the switch, so the internal listener sees the flag during
        // the resulting change; it is cleared there once the by-user listener has been called.
        clickedByUser = true;
        return super.performClick();
    }

    public void setOnCheckedChangeByUserListener(OnCheckedChangeByUserListener l) {
        userListener = l;
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        externalListener = listener;
    }

    public interface OnCheckedChangeByUserListener {
        /**
         * Called when the checked state of a compound button has changed by user.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChangedByUser(CompoundButton buttonView, boolean isChecked);
    }

}
