package com.cyterio.multi.module.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.module.plugin.enable.PluginEnableActivity;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VPackageManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginEnableTest {
    private static final String APP = "com.example.chat";
    private static final String PLUGIN = "org.example.plugin.antirevoke";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Uninstalling and disabling here means the next test starts with no plugin and no enabled
        // flag.
        VirtualCore.get().uninstallPackageAsUser(PLUGIN, 0);
        VPackageManager.get().setPluginEnabled(APP, PLUGIN, false);
    }

    /** As MainAppDetailActivity starts it for a result, with the cloned app's "bean". */
    private PluginEnableActivity startEnableList() throws Exception {
        return loaded(openEnableList());
    }

    private PluginEnableActivity openEnableList() throws Exception {
        // A fresh version-3 plugin is installed every time, before the screen is built.
        VirtualCore.get().installPackage(PluginApk.make(folder.getRoot(), PLUGIN, 3).getPath(), 0);
        AppInfo app = new AppInfo();
        app.packageName = APP;
        app.label = "Chat";
        app.multiIndex = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginEnableActivity.class).putExtra("bean", app);
        return Robolectric.buildActivity(PluginEnableActivity.class, intent).setup().get();
    }

    private static PluginEnableActivity loaded(PluginEnableActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_plugin);
        // The list loads off the main thread. The loop polls up to 300 × 10 ms = 3 s, idling so
        // the adapter can be set.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void anAppsPluginsAreEnabledThereAndLeaveWhenTheMarketUninstallsThem() throws Exception {
        PluginEnableActivity activity = startEnableList();
        ListView list = (ListView) activity.findViewById(R.id.lv_plugin);
        assertEquals(1, list.getAdapter().getCount());
        // A click on the row enables that plugin for APP only.
        list.performItemClick(null, 0, 0);
        assertTrue(VPackageManager.get().isPluginEnabled(APP, PLUGIN));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.plugin_market));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity market = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView plugins = (ListView) market.findViewById(R.id.view_pager).findViewById(R.id.lv_plugin);
        // In the market's first tab, position 1 is the installed plugin.
        assertEquals(PLUGIN, ((PluginInfo) plugins.getAdapter().getItem(1)).getPackageName());
        // A long click asks to uninstall, and the positive button confirms it.
        plugins.getOnItemLongClickListener().onItemLongClick(plugins, null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, VirtualCore.get().getInstalledAppInfo(PLUGIN, 0));
        // The uninstall done in the market reaches the enable list, which drops the row.
        assertEquals(0, list.getAdapter().getCount());
        activity.onBackPressed();
        // The list changed, so pressing back reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anInstallReportedWhileTheListLoadsIsListed() throws Exception {
        PluginEnableActivity activity;
        synchronized (VirtualCore.get()) { // the list's loader waits for the engine
            activity = openEnableList();
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.plugin_market));
            // This broadcast arrives before the loader can finish. The install it reports must
            // still be listed once loading ends.
            PluginBroadcasts.sendStatus(PLUGIN, PluginStatusText.JUST_INSTALLED);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((ListView) loaded(activity).findViewById(R.id.lv_plugin)).getAdapter().getCount());
    }

    @Test
    public void aStatusBroadcastAddsANewRowOnlyForAnInstall() throws Exception {
        PluginEnableActivity activity = startEnableList();
        ListView list = (ListView) activity.findViewById(R.id.lv_plugin);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.plugin_market));

        // INSTALLING alone adds no row. JUST_INSTALLED adds one, marked new and unchecked.
        PluginBroadcasts.sendStatus("org.example.plugin.steps", PluginStatusText.INSTALLING);
        PluginBroadcasts.sendStatus("org.example.plugin.steps", PluginStatusText.JUST_INSTALLED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_new).getVisibility());
        assertFalse(((CheckBox) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.cb_enable)).isChecked());
        activity.onBackPressed();
        // A row added by a broadcast alone does not count as a change, so back reports
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
