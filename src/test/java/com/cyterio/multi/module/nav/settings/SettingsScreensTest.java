package com.cyterio.multi.module.nav.settings;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.nav.settings.about.AboutActivity;
import com.cyterio.multi.module.nav.settings.about.StatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackDraftsAMailWithThisVersion() {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName mail = new ComponentName("mail.client", "mail.client.Compose");
        packageManager.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mail, filter);

        // Started by SettingsActivity's row tv_feedback with this intent.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        feedback.findViewById(R.id.rl_feedback).performClick();

        Intent draft = shadowOf(feedback).getNextStartedActivity();
        assertEquals("mailto:support@multiapp.example", draft.getDataString());
        // The app's start stores the manifest's versionCode under "version_code".
        assertEquals("版本:20\n", draft.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensTheStatementLoadedFromTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("第一条\\n第二条"));
        server.start();
        System.setProperty("multi.service.url", server.url("/api/").toString());
        try {
            // Started by SettingsActivity's row tv_about with this intent.
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                    new Intent(app, AboutActivity.class)).setup().get();
            about.findViewById(R.id.tv_statement).performClick();
            Intent open = shadowOf(about).getNextStartedActivity();
            assertEquals(StatementActivity.class.getName(), open.getComponent().getClassName());
            StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, open).setup().get();
            TextView info = statement.findViewById(R.id.tv_info);
            for (int i = 0; i < 100 && info.length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("第一条\n第二条", info.getText().toString());
            assertEquals("/api/multi_a_json.txt", server.takeRequest().getPath());
        } finally {
            System.clearProperty("multi.service.url");
            server.shutdown();
        }
    }
}
