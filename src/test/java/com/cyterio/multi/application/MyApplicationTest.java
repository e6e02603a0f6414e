package com.cyterio.multi.application;

import android.content.Intent;

import com.cyterio.multi.utils.DaniuNative;
import com.permission.helper.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRunsTheMainProcessBranch() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.instance);
        assertSame(app.getApplicationContext(), MyApplication.context);

        // The main-process branch asks for the missing permissions and lets the native library
        // give this install its id.
        Intent request = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), ".install_id").isFile());
        String id = DaniuNative.lI1(app);
        assertNotNull(id);
        assertEquals(id, DaniuNative.lI1(app));
    }
}
