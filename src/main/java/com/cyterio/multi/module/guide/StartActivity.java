package com.cyterio.multi.module.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyterio.multi.module.main.MainActivity;
import com.cyterio.multi.utils.PrefsHelper;

/**
 * The launcher: the guide and the agreement until the user has agreed once ("guide_shown", set by
 * GuideAgreementActivity), the main screen after that.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean guideShown = PrefsHelper.getBoolean("guide_shown", false);
        startActivity(new Intent(this, guideShown ? MainActivity.class : GuideActivity.class));
        finish();
    }
}
