package com.cyterio.multi.module.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyterio.multi.module.main.MainActivity;
import com.cyterio.multi.module.nav.notifications.NotificationRepository;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.utils.ConfigLoader;
import com.cyterio.multi.utils.PrefsHelper;

/**
 * The launcher: the guide and the agreement until the user has agreed once ("guide_shown", set by
 * GuideAgreementActivity), the main screen after that. Each start also loads the feature switches,
 * checks for new notifications (the drawer's dots) and syncs the server time and VIP state that the
 * main screen's membership tip reads.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigLoader.load();
        NotificationRepository.getInstance().checkAsync();
        UserManager.getInstance().startTimeSync();
        UserManager.getInstance().refreshVip(null);
        boolean guideShown = PrefsHelper.getBoolean("guide_shown", false);
        startActivity(new Intent(this, guideShown ? MainActivity.class : GuideActivity.class));
        finish();
    }
}
