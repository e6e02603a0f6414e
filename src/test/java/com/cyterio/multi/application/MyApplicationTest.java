package com.cyterio.multi.application;

import android.content.Intent;

import com.permission.helper.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRunsTheMainProcessBranch() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Getting the application has already run MyApplication's start, which sets both static
        // fields.
        assertSame(app, MyApplication.instance);
        assertSame(app.getApplicationContext(), MyApplication.context);

        // The main-process branch asks for the missing permissions.
        Intent request = Shadows.shadowOf(app).getNextStartedActivity();
        // This fails with a NullPointerException if start launched nothing, because the request is
        // then null.
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
    }
}
