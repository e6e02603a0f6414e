package com.cyterio.multi.module.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.plugin.detail.PluginDetailActivity;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginMarketTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Only the download test sets this, and clearing it undoes that setting for later tests.
        System.clearProperty("cloud.fileHost");
        // The download test installs this plugin, and other tests must not see it.
        VirtualCore.get().uninstallPackageAsUser("org.example.plugin.autoreply", 0);
    }

    /** The market as PluginEnableActivity's menu item "plugin_market" starts it. */
    private PluginActivity startMarket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class);
        PluginActivity market = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return market;
    }

    private static ListView firstTab(Activity market) {
        return (ListView) market.findViewById(R.id.view_pager).findViewById(R.id.lv_plugin);
    }

    @Test
    public void marketListsATabsPluginsAndOpensTheirDetailAndTheStatement() {
        PluginActivity market = startMarket();
        ListView list = firstTab(market);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("自动回复", ((PluginInfo) list.getAdapter().getItem(0)).getName());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(PluginDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("org.example.plugin.autoreply", detail.<PluginInfo>getParcelableExtra("pluginBean").getPackageName());
        // The plugin is not installed yet. The -1 default makes a missing extra fail the check.
        assertEquals(PluginStatusText.NOT_INSTALLED, detail.getIntExtra("status", -1));

        market.onOptionsItemSelected(new RoboMenuItem(R.id.tv_statement));
        assertEquals(PluginStatementActivity.class.getName(),
                shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailDownloadsThePluginAndInstallsItIntoTheEngine() throws Exception {
        final File apk = PluginApk.make(folder.getRoot(), "org.example.plugin.autoreply", 12);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only this path gets the APK. Any other request gets 404, which leaves the plugin
                // uninstalled and the wait below runs out.
                if (!request.getPath().equals("/plugins/autoreply-12.apk")) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(apk.toPath())));
                } catch (Exception e) {
                    // A failed read of the APK is answered with 500 rather than an exception in
                    // the server thread.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // The file host must be set before the download starts.
        System.setProperty("cloud.fileHost", server.url("/").toString());

        PluginActivity market = startMarket();
        firstTab(market).performItemClick(null, 0, 0);
        Intent intent = shadowOf(market).getNextStartedActivity();
        PluginDetailActivity detail = Robolectric.buildActivity(PluginDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("为分身应用自动回复消息。", ((TextView) detail.findViewById(R.id.tv_about)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_img).getVisibility());
        TextView button = (TextView) detail.findViewById(R.id.btn_download);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        // Download and install run off the main thread. The loop polls up to 500 × 10 ms = 5 s,
        // idling the main looper.
        for (int i = 0; i < 500 && VirtualCore.get().getInstalledAppInfo("org.example.plugin.autoreply", 0) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        InstalledAppInfo installed = VirtualCore.get().getInstalledAppInfo("org.example.plugin.autoreply", 0);
        assertNotNull(installed);
        // Version 12 matches the APK built above, so the installed package is the one served.
        assertEquals(12, installed.mVersionCode);
        // The button text changes after the install is seen, so there is a second wait of up to 1
        // s.
        for (int i = 0; i < 100 && !"已安装".contentEquals(button.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已安装", button.getText().toString());
        // Once the plugin is installed, the button cannot be pressed again.
        assertFalse(button.isEnabled());
    }
}
