package com.cyterio.multi.module.plugin;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.plugin.detail.PluginDetailActivity;
import com.lody.virtual.client.core.VirtualCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with PLUGIN not installed in the engine, because tearDown removes whatever the
 * first test put there.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStatusTest {
    private static final String PLUGIN = "org.example.plugin.steps";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // This is user 0, the same user the install used, so the next test finds the package gone.
        VirtualCore.get().uninstallPackageAsUser(PLUGIN, 0);
    }

    /**
     * Only verCode varies between calls, and that number is what separates INSTALLED (5 against
     * the engine's 5) from UPDATE (6 against 5).
     */
    private static PluginInfo plugin(int verCode) throws Exception {
        return new PluginInfo(new JSONObject().put("packageName", PLUGIN).put("name", "运动步数").put("verCode", verCode));
    }

    private static void idle() {
        // Broadcasts are delivered on the main looper, so a status read sees them only after this
        // drains it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusIsTheStepUnderWayElseTheEnginesVersion() throws Exception {
        PluginManager manager = new PluginManager();
        manager.init();
        assertEquals(PluginStatusText.NOT_INSTALLED, manager.getStatus(plugin(5)));
        PluginBroadcasts.sendStatus(PLUGIN, PluginStatusText.WAITING);
        idle();
        assertEquals(PluginStatusText.WAITING, manager.getStatus(plugin(5)));
        // A progress broadcast alone moves the status on to DOWNLOADING, with no status broadcast
        // needed.
        PluginBroadcasts.sendProgress(PLUGIN, 30);
        idle();
        assertEquals(PluginStatusText.DOWNLOADING, manager.getStatus(plugin(5)));

        VirtualCore.get().installPackage(PluginApk.make(folder.getRoot(), PLUGIN, 5).getPath(), 0);
        PluginBroadcasts.sendStatus(PLUGIN, PluginStatusText.JUST_INSTALLED);
        idle();
        // Once the engine holds the package, its version decides the status; JUST_INSTALLED does
        // not stay as the status.
        assertEquals(PluginStatusText.INSTALLED, manager.getStatus(plugin(5)));
        assertEquals(PluginStatusText.UPDATE, manager.getStatus(plugin(6)));
        manager.release();
    }

    @Test
    public void detailButtonFollowsOnlyItsOwnPluginsBroadcasts() throws Exception {
        // As PluginActivity.launchDetail starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginDetailActivity.class)
                .putExtra("pluginBean", plugin(5)).putExtra("status", PluginStatusText.NOT_INSTALLED);
        PluginDetailActivity detail = Robolectric.buildActivity(PluginDetailActivity.class, intent).setup().get();
        idle();
        TextView button = (TextView) detail.findViewById(R.id.btn_download);
        assertTrue(button.isEnabled());

        // Another plugin's progress must leave this button as it was.
        PluginBroadcasts.sendProgress("org.example.plugin.autoreply", 50);
        idle();
        assertEquals("下载", button.getText().toString());
        assertTrue(button.isEnabled());

        PluginBroadcasts.sendProgress(PLUGIN, 50);
        idle();
        assertEquals("下载中", button.getText().toString());
        assertFalse(button.isEnabled());

        // A failure enables the button again so the download can be retried.
        PluginBroadcasts.sendStatus(PLUGIN, PluginStatusText.DOWNLOAD_FAILED);
        idle();
        assertEquals("下载失败 重试", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
