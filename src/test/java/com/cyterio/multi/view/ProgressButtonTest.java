package com.cyterio.multi.view;

import android.view.View;
import android.widget.Button;

import com.cyterio.multi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressButtonTest {

    @Test
    public void loadingHidesTheLabelAndNormalBringsItBack() {
        // Null attributes: the button must build its own child views without XML attributes.
        final ProgressButton progressButton = new ProgressButton(RuntimeEnvironment.getApplication(), null);
        Button button = progressButton.findViewById(R.id.progress_btn);
        View spinner = progressButton.findViewById(R.id.pb_loading);
        progressButton.setText("登录");

        // Three busy statuses in a row: the label set before the first must still come back at
        // status 0, not the empty text shown while loading.
        progressButton.setStatus(1);
        progressButton.setStatus(1);
        progressButton.setStatus(2);
        assertEquals("", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        progressButton.setStatus(0);
        assertEquals("登录", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, spinner.getVisibility());

        final View[] clicked = new View[1];
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        // A click on the inner button reaches the listener with the ProgressButton itself as the
        // view.
        button.performClick();
        assertSame(progressButton, clicked[0]);

        clicked[0] = null;
        // A null listener makes a click do nothing and throw nothing.
        progressButton.setOnClickListener(null);
        button.performClick();
        assertNull(clicked[0]);
    }
}
