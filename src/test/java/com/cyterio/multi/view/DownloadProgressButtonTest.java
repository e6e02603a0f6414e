package com.cyterio.multi.view;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressButtonTest {

    private static int animateTo(DownloadProgressButton button, int progress) {
        button.setProgress(progress);
        // The animation runs on the main looper, and 200 ms of its clock must be enough to reach
        // the target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ReflectionHelpers.getField(button, "progress");
    }

    @Test
    public void animatedProgressStopsAtTheTargetAndWithin100() {
        DownloadProgressButton button = new DownloadProgressButton(RuntimeEnvironment.getApplication());
        button.setState(2);
        assertEquals(40, animateTo(button, 40));
        assertEquals(60, animateTo(button, 60));
        // A target above 100 stops at 100.
        assertEquals(100, animateTo(button, 150));
    }
}
