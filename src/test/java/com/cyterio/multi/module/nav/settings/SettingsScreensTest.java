package com.cyterio.multi.module.nav.settings;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.module.nav.settings.about.AboutActivity;
import com.cyterio.multi.module.nav.settings.about.StatementActivity;
import com.cyterio.multi.module.user.Screens;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub and the screens it opens. The statement (multi_a_json.txt) comes from a server
 * on this machine, reached through the setting "multi.service.url" that MultiService reads for
 * its base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends Screens {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // State is reset before the server and URL are set up, so the reset cannot undo them.
        Statics.reset();
        server.start();
        System.setProperty("multi.service.url", server.url("/api/").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("multi.service.url");
        server.shutdown();
    }

    /** Started by MainActivity's drawer item "settings" with this intent. */
    private SettingsActivity openSettings() {
        return open(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    /**
     * Presses a button on the latest dialog and idles so its handler runs before the test goes on.
     */
    private static void pick(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void theMapChoiceIsStoredAndExitOpensTheSystemPage() {
        SettingsActivity settings = openSettings();
        // While no one is logged in, the security and sign-out rows are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_safe).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_signOut).getVisibility());

        click(root(settings), R.id.fl_map_change);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is stored as 2. The 1 passed to getInt is only the fallback for an unset pref.
        shadowOf(chooser.getListView()).performItemClick(1);
        idle();
        assertEquals(2, PrefsHelper.getInt("user_map", 1));
        assertEquals("高德地图", ((TextView) settings.findViewById(R.id.tv_map)).getText().toString());
        // The choice is already stored and shown before this dialog is confirmed.
        pick(DialogInterface.BUTTON_POSITIVE);

        click(root(settings), R.id.tv_exit);
        pick(DialogInterface.BUTTON_POSITIVE);
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The exit opens the system details page of this app's own package.
        assertEquals("package:com.cyterio.multi", system.getDataString());
    }

    @Test
    public void aLoggedInUserReachesAccountSecurityAndLogsOut() throws Exception {
        signUp("Alice01", "secret1", "13800138000");
        UserManager.getInstance().logIn("Alice01", "secret1");
        // Logging in finishes asynchronously, so the test waits until it holds.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return UserManager.getInstance().isLoggedIn();
            }
        });
        SettingsActivity settings = openSettings();

        click(root(settings), R.id.tv_safe);
        ShadowActivity.IntentForResult safe = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SafeActivity.class.getName(), safe.intent.getComponent().getClassName());
        // The security screen is opened for a result with request code 1.
        assertEquals(1, safe.requestCode);

        click(root(settings), R.id.tv_signOut);
        // After the sign-out is confirmed, both account rows are hidden again at once.
        pick(DialogInterface.BUTTON_POSITIVE);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_signOut).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_safe).getVisibility());
    }

    @Test
    public void feedbackDraftsAMailWithThisVersion() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("mail.client", "mail.client.Compose");
        // The fake mail app handles SENDTO with a mailto scheme, so the feedback intent resolves
        // to an activity.
        packageManager.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mail, filter);

        SettingsActivity settings = openSettings();
        click(root(settings), R.id.tv_feedback);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        click(root(feedback), R.id.rl_feedback);

        Intent draft = shadowOf(feedback).getNextStartedActivity();
        assertEquals("mailto:support@multiapp.example", draft.getDataString());
        // The app's start stores the manifest's versionCode under "version_code".
        assertEquals("版本:20\n", draft.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensTheStatementLoadedFromTheServer() throws Exception {
        // The body holds a literal backslash and n. The screen turns that pair into a line break,
        // as the assertion below expects.
        server.enqueue(new MockResponse().setBody("第一条\\n第二条"));
        SettingsActivity settings = openSettings();
        click(root(settings), R.id.tv_about);
        AboutActivity about = next(settings, AboutActivity.class);
        click(root(about), R.id.tv_statement);
        StatementActivity statement = next(about, StatementActivity.class);

        final TextView info = statement.findViewById(R.id.tv_info);
        // The statement is fetched off the main thread, so the test waits until the text view is
        // filled.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return info.length() > 0;
            }
        });
        assertEquals("第一条\n第二条", info.getText().toString());
        assertEquals("/api/multi_a_json.txt", server.takeRequest().getPath());
    }
}
