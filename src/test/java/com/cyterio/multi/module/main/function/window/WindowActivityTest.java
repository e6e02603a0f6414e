package com.cyterio.multi.module.main.function.window;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.module.main.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowActivityTest {

    @Before
    public void freshPrefs() {
        // Prefs outlive a test, and the reset keeps a stored alpha from reaching the next one.
        Statics.reset();
    }

    /** The intent MainAppDetailActivity sends: the cloned app as "bean". */
    private static WindowActivity open(String packageName, int multiIndex) {
        AppInfo app = new AppInfo();
        app.label = "App";
        app.packageName = packageName;
        app.multiIndex = multiIndex;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindowActivity.class).putExtra("bean", app);
        return Robolectric.buildActivity(WindowActivity.class, intent).setup().get();
    }

    @Test
    public void alphaSetByTheUserComesBackForThatAppOnly() {
        WindowActivity screen = open("com.example.chat", 1);
        SeekBar seekBar = screen.findViewById(R.id.seek_alpha);
        // 100 is the alpha shown before any value is stored.
        assertEquals(100, seekBar.getProgress());

        seekBar.setProgress(40);
        // The value is stored only on onStopTrackingTouch, which setProgress alone never calls.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        screen.finish();

        WindowActivity again = open("com.example.chat", 1);
        assertEquals(40, ((SeekBar) again.findViewById(R.id.seek_alpha)).getProgress());
        assertEquals("40%", ((TextView) again.findViewById(R.id.tv_seek)).getText().toString());
        // Clone 2 of the same package still shows 100, so the value is kept per package and
        // multiIndex.
        assertEquals(100, ((SeekBar) open("com.example.chat", 2).findViewById(R.id.seek_alpha)).getProgress());
    }
}
