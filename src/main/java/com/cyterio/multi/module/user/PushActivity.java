package com.cyterio.multi.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened when a push notification is tapped (PushService.setDefaultPushCallback): it brings up
 * the app and closes.
 */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent may be null; either way the activity finishes and leaves nothing on
        // screen.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
