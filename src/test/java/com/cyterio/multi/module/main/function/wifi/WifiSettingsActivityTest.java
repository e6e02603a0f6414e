package com.cyterio.multi.module.main.function.wifi;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.database.Rows;
import com.cyterio.multi.database.WifiBeanStore;
import com.cyterio.multi.model.wifi.WifiBean;
import com.cyterio.multi.module.main.AppInfo;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test clones this app's own package into the engine as user 0, and checks what the wifi
 * screen hands back, stores and applies.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsActivityTest {

    private final AppInfo app = new AppInfo();

    /** The app itself, cloned afresh into the engine (its archive is the one APK at hand), with no settings. */
    @Before
    public void cloneApp() {
        Context context = RuntimeEnvironment.getApplication();
        // Uninstalling comes before the rows are cleared and the package is reinstalled, so no
        // test starts with an install left by an earlier test.
        VirtualCore.get().uninstallPackageAsUser(context.getPackageName(), 0);
        // With both tables empty, WifiBeanStore.query finds nothing for the app until a test adds
        // a row.
        Rows.clear("wifi", "location_mock");
        VirtualCore.get().installPackage(context.getApplicationInfo().sourceDir, 0);
        app.label = "大牛";
        app.packageName = context.getPackageName();
        app.multiIndex = 1;
    }

    /** Started as MainAppDetailActivity starts it: "bean", and "wifiBean" when the app has a wifi. */
    private WifiSettingsActivity open(AppInfo bean, WifiBean current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiSettingsActivity.class)
                .putExtra("bean", bean).putExtra("wifiBean", current);
        // setup() takes the screen through create, start and resume before any view is read.
        return Robolectric.buildActivity(WifiSettingsActivity.class, intent).setup().get();
    }

    private static void typeAndSave(WifiSettingsActivity screen, String ssid) {
        ((EditText) screen.findViewById(R.id.et_ssid)).setText(ssid);
        screen.findViewById(R.id.btn_save).performClick();
        // The save's work is posted to the main looper, so idling runs it before the result or the
        // stores are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WifiBean resultBean(WifiSettingsActivity screen) {
        return shadowOf(screen).getResultIntent().getParcelableExtra("wifiBean");
    }

    private Bundle engineWifi() {
        return VirtualCore.get().getWifi(0, app.packageName);
    }

    @Test
    public void scannedWifiIsAppliedStoredAndReturnedAsAdded() {
        ScanResult office = new ScanResult();
        office.SSID = "Office";
        office.BSSID = "00:11:22:33:44:55";
        office.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The screen lists the shadow WifiManager's scan results, so row 0 is "Office".
        shadowOf(wifiManager).setScanResults(Collections.singletonList(office));

        WifiSettingsActivity screen = open(app, null);
        ListView list = screen.findViewById(R.id.lv_wifi);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // 21 is the code the tests see for a newly added wifi. 22 and 23 below are the codes for
        // updates.
        assertEquals(21, shadowOf(screen).getResultCode());
        assertEquals("Office", resultBean(screen).ssid);
        assertEquals(1, resultBean(screen).status);
        // The default is true, so this fails if the extra is missing.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isLocationChanged", true));
        // The security comes from the scan's capabilities, because nothing typed sets it.
        assertEquals("[WPA2-PSK-CCMP][ESS]", WifiBeanStore.query(app).security);
        assertEquals("Office", engineWifi().getString("ssid"));
    }

    @Test
    public void updateIsAppliedOnlyWhenTheWifiWasApplied() {
        WifiBean stored = new WifiBean();
        stored.ssid = "Home";
        // Status 0 marks a stored wifi that is not applied to the engine.
        stored.status = 0;
        WifiBeanStore.add(app, stored);
        WifiSettingsActivity screen = open(app, stored);
        assertEquals("Home", ((EditText) screen.findViewById(R.id.et_ssid)).getText().toString());
        typeAndSave(screen, "Home 5G");
        // 23 means the wifi was updated while unapplied. The engine keeps no wifi, as the null
        // below shows.
        assertEquals(23, shadowOf(screen).getResultCode());
        assertEquals(0, WifiBeanStore.query(app).status);
        assertEquals("Home 5G", WifiBeanStore.query(app).ssid);
        assertNull(engineWifi());

        // This is the same stored row, now marked as applied, so saving again is an update rather
        // than an add.
        stored.status = 1;
        screen = open(app, stored);
        typeAndSave(screen, "Cafe");
        // 22 means the wifi was updated and applied, so the engine now reports the new ssid.
        assertEquals(22, shadowOf(screen).getResultCode());
        assertEquals(1, resultBean(screen).status);
        assertEquals("Cafe", WifiBeanStore.query(app).ssid);
        assertEquals("Cafe", engineWifi().getString("ssid"));
    }

    @Test
    public void wifiTheEngineRefusesIsNeitherStoredNorReturned() {
        // This package was never installed in the engine, so the engine refuses the wifi. The
        // screen stays open and shows a toast.
        AppInfo notCloned = new AppInfo();
        notCloned.packageName = "com.example.absent";
        WifiSettingsActivity screen = open(notCloned, null);
        typeAndSave(screen, "Office");
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused wifi leaves no row behind.
        assertNull(WifiBeanStore.query(notCloned));
    }

    @Test
    public void simulatedLocationAsksFirstAndCanBeStopped() {
        ContentValues mock = new ContentValues();
        mock.put("packageName", app.packageName);
        mock.put("multiIndex", app.multiIndex);
        mock.put("lat", 39.9);
        mock.put("lng", 116.4);
        // With a location row and an engine location both present, saving a wifi first asks about
        // the simulated location.
        Rows.insert("location_mock", mock);
        VirtualCore.get().setLocation(0, app.packageName, new Location("gps"));

        WifiSettingsActivity screen = open(app, null);
        typeAndSave(screen, "Office");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button still adds the wifi (21). It also ends the location: the result says
        // so, the engine has none, and none is needed any more.
        assertEquals(21, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isLocationChanged", false));
        assertNull(VirtualCore.get().getLocation(0, app.packageName));
        assertFalse(LocationUtils.isLocationNeeded(app));
    }
}
