package com.cyterio.multi.module.main.function.location;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.database.MockLocationDao;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.cyterio.multi.map.convert.CoordinateTransform;
import com.cyterio.multi.model.PositionData;
import com.cyterio.multi.module.collection.CollectionHistoryBean;
import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.utils.PrefsHelper;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import lbs.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Before
    public void cleanState() {
        // Shared static state and the CloudStore are reset so that choices made by earlier tests,
        // such as the map engine, don't carry over.
        Statics.reset();
        CloudStore.reset();
    }

    /** Opens the map screen as MainAppDetailActivity does: the cloned app as "bean". */
    private static LocationActivity open(AppInfo app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("bean", app);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static AppInfo app(String packageName) {
        AppInfo app = new AppInfo();
        app.label = "App";
        app.packageName = packageName;
        app.multiIndex = 1;
        return app;
    }

    /** Runs the main looper (and lets the SDKs' own threads work) until the screen's address line changes or it finishes. */
    private static void waitForChange(Activity screen, String before) throws InterruptedException {
        TextView line = screen.findViewById(R.id.tv_address);
        // This polls up to 100 rounds: each sleeps 10 ms of real time and advances the looper 100
        // ms. A timeout returns the same as a change, so the caller's asserts must catch a missing
        // change.
        for (int i = 0; i < 100 && !screen.isFinishing() && line.getText().toString().equals(before); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void tap(LocationActivity screen) throws InterruptedException {
        View map = ((ViewGroup) screen.findViewById(R.id.map_container)).getChildAt(0);
        String before = ((TextView) screen.findViewById(R.id.tv_address)).getText().toString();
        long t = SystemClock.uptimeMillis();
        // The tap lands 8 px right of the map's centre, and waitForChange then needs the address
        // line to differ from its text before the tap.
        float x = map.getWidth() / 2f + 8;
        float y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same spot 40 ms apart make a short tap, not a drag or a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        waitForChange(screen, before);
    }

    private static void confirm(LocationActivity screen) throws InterruptedException {
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForChange(screen, ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
    }

    /** The point stored for the app is where the engine launched it, in WGS-84, and it is in the history. */
    private static PositionData assertLaunchedAtStoredPoint(AppInfo app) {
        PositionData stored = LocationUtils.getPosition(app);
        // The location is read for user 0 and the app's package name.
        Location launched = VirtualCore.get().getLocation(0, app.packageName);
        // The stored point is passed through toMapPoint before comparing, and the launched
        // location must match the result to 1e-9.
        LatLngBase wgs = CoordinateTransform.toMapPoint(stored.latitude, stored.longitude);
        assertEquals(wgs.latitude, launched.getLatitude(), 1e-9);
        assertEquals(wgs.longitude, launched.getLongitude(), 1e-9);
        boolean inHistory = false;
        for (CollectionHistoryBean item : MockLocationDao.listMockLocations()) {
            // The history check uses exact double equality, so the history row must hold the
            // stored values unchanged.
            inHistory |= item.latLng.latitude == stored.latitude && item.latLng.longitude == stored.longitude;
        }
        assertTrue(inHistory);
        return stored;
    }

    @Test
    public void pointTappedOnEachEnginesMapIsWhereTheAppLaunches() throws Exception {
        // Engines 1 to 3 each get their own package name, so the positions stored for one engine
        // are never read for another.
        for (int engine = 1; engine <= 3; engine++) {
            PrefsHelper.putInt("user_map", engine);
            AppInfo app = app("com.example.map" + engine);
            LocationActivity screen = open(app);
            tap(screen);
            confirm(screen);

            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            PositionData stored = assertLaunchedAtStoredPoint(app);
            // The stored mapType records which engine the point was picked on.
            assertEquals(engine, stored.mapType);
            // the cloud's "address" names the nearest place (AMap's own geocoder can't reach its server here)
            assertEquals(Places.nearest(stored.latitude, stored.longitude).address, stored.address);
        }
    }

    /** Starts the input screen from the map screen, lets fill enter the point and brings its result back. */
    private static void input(LocationActivity screen, int system, InputStep fill) {
        // Robolectric only records the started intent, so the input screen is built from it by
        // hand and its result is handed back with receiveResult.
        screen.findViewById(R.id.btn_input).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocationInputActivity.class.getName(), started.intent.getComponent().getClassName());
        LocationInputActivity input = Robolectric.buildActivity(LocationInputActivity.class, started.intent).setup().get();
        fill.enter(input);
        input.findViewById(system).performClick();
        input.findViewById(R.id.btn_confirm).performClick();
        assertTrue(input.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    private interface InputStep {
        void enter(LocationInputActivity input);
    }

    @Test
    public void typedWgs84PointIsWhereTheAppLaunches() throws Exception {
        AppInfo app = app("com.example.typed");
        LocationActivity screen = open(app);
        // With rb_earth the typed numbers are WGS-84, and the launched location must come out
        // equal to them within 1e-6.
        input(screen, R.id.rb_earth, new InputStep() {
            @Override
            public void enter(LocationInputActivity input) {
                ((EditText) input.findViewById(R.id.et_input_lng)).setText("121.499718");
                ((EditText) input.findViewById(R.id.et_input_lat)).setText("31.239703");
            }
        });
        confirm(screen);

        assertLaunchedAtStoredPoint(app);
        Location launched = VirtualCore.get().getLocation(0, app.packageName);
        assertEquals(31.239703, launched.getLatitude(), 1e-6);
        assertEquals(121.499718, launched.getLongitude(), 1e-6);
        assertEquals("上海市浦东新区世纪大道1号", LocationUtils.getPosition(app).address);
    }

    @Test
    public void pastedPointIsWhereTheAppLaunches() throws Exception {
        AppInfo app = app("com.example.pasted");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text has a name before the numbers, and the longitude comes first, as the
        // input screen's paste test expects.
        clipboard.setPrimaryClip(ClipData.newPlainText("point", "广州塔 113.329921,23.103998"));
        LocationActivity screen = open(app);
        // With rb_gcj the pasted numbers are already in the maps' coordinates, so they are stored
        // unchanged (to 1e-9).
        input(screen, R.id.rb_gcj, new InputStep() {
            @Override
            public void enter(LocationInputActivity input) {
                input.findViewById(R.id.btn_read).performClick();
            }
        });
        confirm(screen);

        PositionData stored = assertLaunchedAtStoredPoint(app);
        assertEquals(23.103998, stored.latitude, 1e-9);
        assertEquals(113.329921, stored.longitude, 1e-9);
        assertEquals("广州市海珠区阅江西路222号", stored.address);
    }

    @Test
    public void mapEngineFollowsUserMapAndFallsBackToBaidu() {
        String[] shown = new String[4];
        // null means no choice was stored and 7 is not an engine. Both must show the Baidu map,
        // while 2 and 3 pick the other two engines.
        Integer[] choices = {null, 2, 3, 7};
        for (int i = 0; i < choices.length; i++) {
            // The reset runs each round so that one round's choice can't leak into the next,
            // including the null case.
            Statics.reset();
            if (choices[i] != null) {
                PrefsHelper.putInt("user_map", choices[i]);
            }
            LocationActivity screen = open(app("com.example.choice"));
            shown[i] = ((ViewGroup) screen.findViewById(R.id.map_container)).getChildAt(0).getClass().getName();
        }
        assertEquals("[com.baidu.mapapi.map.MapView, com.amap.api.maps2d.MapView, "
                        + "com.tencent.tencentmap.mapsdk.map.MapView, com.baidu.mapapi.map.MapView]", java.util.Arrays.toString(shown));
    }

    /** A point abroad (as a collection tab hands it on) has no place near: it is launched unshifted, with no address. */
    @Test
    public void pointAbroadLaunchesUnshiftedWithoutAddress() throws Exception {
        AppInfo app = app("com.example.abroad");
        LocationActivity screen = open(app);
        // The point is handed in directly, as a collection tab does, rather than being tapped on
        // the map.
        screen.selectLocation(new LatLng2(48.8584, 2.2945));
        confirm(screen);

        PositionData stored = assertLaunchedAtStoredPoint(app);
        // The stored address stays null, while the history row carries a fixed no-address text
        // instead.
        assertNull(stored.address);
        Location launched = VirtualCore.get().getLocation(0, app.packageName);
        // The point is not shifted: the launched location equals the input to 1e-12.
        assertEquals(48.8584, launched.getLatitude(), 1e-12);
        assertEquals(2.2945, launched.getLongitude(), 1e-12);
        assertEquals("该点无地址", MockLocationDao.listMockLocations().get(0).address);
    }
}
