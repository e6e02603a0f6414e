package com.cyterio.multi.module.main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.CloudStore;
import com.avos.avoscloud.SaveCallback;
import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.database.AppStorage;
import com.cyterio.multi.database.CameraDao;
import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.model.PositionData;
import com.cyterio.multi.module.applist.AppItem;
import com.cyterio.multi.module.badge.DotBadge;
import com.cyterio.multi.module.guide.StartActivity;
import com.cyterio.multi.module.main.function.location.LocationActivity;
import com.cyterio.multi.module.main.function.wifi.WifiSettingsActivity;
import com.cyterio.multi.module.main.function.window.WindowActivity;
import com.cyterio.multi.module.nav.notifications.NotificationActivity;
import com.cyterio.multi.module.nav.settings.SettingsActivity;
import com.cyterio.multi.module.nav.share.ShareActivity;
import com.cyterio.multi.module.plugin.enable.PluginEnableActivity;
import com.cyterio.multi.module.user.Buyers;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.module.user.pay.BuyActivity;
import com.cyterio.multi.utils.PrefsHelper;
import com.cyterio.multi.view.FastPositionBar;
import com.lody.virtual.client.core.VirtualCore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void emptyGrid() {
        // Statics.reset clears state kept from earlier tests, and saving an empty list leaves the
        // grid holding only the add cell.
        Statics.reset();
        AppStorage.saveAll(new ArrayList<AppInfo>());
    }

    /** Runs the main looper until the condition holds (background work answers through it). */
    static void await(Callable<Boolean> condition) throws Exception {
        // This tries up to 3000 rounds of 10 ms, about 30 s. Sleeping lets background threads
        // progress, and idling the looper delivers what they post.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more so that a timeout fails here instead of letting the
        // test go on.
        assertTrue(condition.call());
    }

    /** Installs an app on the device, its APK a zip with code in it written by the test. */
    static void installOnDevice(String pkg, String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The APK is a real zip with one four-byte classes.dex entry, and both source paths
            // below point at it.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{'d', 'e', 'x', '\n'});
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER activity makes the package show up among launchable apps.
        ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static MainActivity openMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The grid has no adapter until its apps are loaded, which marks the screen as
                // ready.
                return grid(main).getAdapter() != null;
            }
        });
        return main;
    }

    static RecyclerView grid(Activity main) {
        return main.findViewById(R.id.rv_app);
    }

    static String labels(Activity main) {
        StringBuilder labels = new StringBuilder();
        for (AppInfo app : ((AppListAdapter) grid(main).getAdapter()).getApps()) {
            labels.append(app.label).append('|');
        }
        return labels.toString();
    }

    /** A finger's tap on the grid's cell at position. */
    static void tap(Activity main, int position) {
        // A second apart, so that two taps are no double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = grid(main);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The up comes 50 ms after the down, well below Android's long-press timeout, so this is a
        // tap and not the start of a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the installed app through the add cell and the picker, as a user does. */
    static Intent add(MainActivity main, String label) throws Exception {
        // The add cell is the grid's last position.
        tap(main, grid(main).getAdapter().getItemCount() - 1);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is built with the main screen's request so that it receives packageNameList.
        final MainChooseAppActivity picker = Robolectric.buildActivity(MainChooseAppActivity.class, request).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.<ListView>findViewById(R.id.lv_app).getCount() > 0;
            }
        });
        ListView list = picker.findViewById(R.id.lv_app);
        // There is no break, so every entry with this label gets clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (((AppItem) list.getItemAtPosition(i)).label.toString().equals(label)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The picker finishes only after handling the click, which may take background work.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // The picker's result is handed to the main screen by hand, since Robolectric does not
        // connect the two activities.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return request;
    }

    @Test
    public void thePickersLetterBarLetsGoWhenAParentTakesTheGesture() {
        // The list holds just the add cell's empty package, the way the grid passes it.
        Intent request = new Intent().putExtra("packageNameList", new ArrayList<>(Collections.singletonList("")));
        MainChooseAppActivity picker = Robolectric.buildActivity(MainChooseAppActivity.class, request).setup().get();
        FastPositionBar bar = picker.findViewById(R.id.fast_position_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A parent that takes over the gesture sends ACTION_CANCEL, and the bar must drop its
        // pressed state then, not only on ACTION_UP.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(ReflectionHelpers.<Boolean>getField(bar, "pressed"));
    }

    @Test
    public void addedAppsStayInTheGridBeforeTheAddCell() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        installOnDevice("com.example.maps", "地图");
        MainActivity main = openMain();
        // Before any app is added, the grid shows only the add cell.
        assertEquals("添加分身应用|", labels(main));
        assertEquals("点击添加手机内部应用", popupText());
        add(main, "笔记");
        assertEquals("添加成功！\n点击进入体验吧！", popupText());
        // The picker is given every package of the grid, the add cell's "" included.
        assertEquals("[com.example.notes, ]", add(main, "地图").getStringArrayListExtra("packageNameList").toString());
        assertEquals("笔记|地图|添加分身应用|", labels(main));
        // Adding an app also installs it into the virtual engine for user 0.
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.example.maps", 0));
        // Shown again after a restart, in the same order.
        assertEquals("笔记|地图|添加分身应用|", labels(openMain()));
    }

    @Test
    public void appsStoredAtOnePositionKeepTheirStoredOrder() {
        List<AppInfo> apps = new ArrayList<>();
        for (String pkg : new String[]{"com.example.notes", "com.example.maps", "com.example.mail"}) {
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            // apps.size() / 2 gives positions 0, 0, 1. Notes and maps share position 0, so their
            // order holds only if loading keeps the stored order on ties.
            app.position = apps.size() / 2;
            apps.add(app);
        }
        AppStorage.saveAll(apps);
        StringBuilder order = new StringBuilder();
        for (AppInfo app : AppStorage.loadAll()) {
            order.append(app.packageName).append('|');
        }
        assertEquals("com.example.notes|com.example.maps|com.example.mail|", order.toString());
    }

    @Test
    public void theSystemAppPickerOpensWithoutAListOfAddedApps() throws Exception {
        // This starts with no intent extras at all, unlike the app picker.
        final MainChooseSystemAppActivity picker = Robolectric.buildActivity(MainChooseSystemAppActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.findViewById(R.id.pb_loading).getVisibility() == View.GONE;
            }
        });
        // It must not close itself for lack of a package list.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theDetailScreenLaunchesTheAppAndOpensItsOwnScreens() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        MainActivity main = openMain();
        add(main, "笔记");
        // Position 0 is the app just added, and tapping it opens its detail screen for a result.
        tap(main, 0);
        MainAppDetailActivity detail = Robolectric.buildActivity(MainAppDetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Each entry is paired with the screen it must open, in matching order, and each screen
        // gets the app as its "bean" extra.
        int[] entries = {R.id.tv_location, R.id.tv_wifi, R.id.tv_window, R.id.tv_plugin};
        Class<?>[] screens = {LocationActivity.class, WifiSettingsActivity.class, WindowActivity.class, PluginEnableActivity.class};
        for (int i = 0; i < entries.length; i++) {
            detail.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(detail).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("com.example.notes", ((AppInfo) opened.getParcelableExtra("bean")).packageName);
        }

        // The app starts at the location stored for it.
        PositionData position = new PositionData();
        position.latitude = 39.9;
        position.longitude = 116.4;
        LocationUtils.savePosition((AppInfo) detail.getIntent().getParcelableExtra("bean"), position);
        // The position is stored before the launch, and the engine then reports it for the running
        // app to within 0.01 degrees.
        detail.findViewById(R.id.btn_launch).performClick();
        assertTrue(VirtualCore.get().isAppRunning("com.example.notes", 0));
        assertEquals(39.9, VirtualCore.get().getLocation(0, "com.example.notes").getLatitude(), 0.01);

        // A picked picture is kept as the app's camera picture and opened to be turned.
        Uri picture = Uri.parse("content://media/external/images/1");
        // Three bytes sit behind the picture's URI, so a file length of 3 shows the content was
        // copied.
        shadowOf(detail.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        detail.findViewById(R.id.tv_camera).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The picker's result is delivered by hand, carrying the picture's URI.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        String path = shadowOf(detail).getNextStartedActivity().getStringExtra("filePath");
        assertEquals(3, new File(path).length());
        // The same path is stored as the app's camera picture.
        assertEquals(path, CameraDao.queryCamera((AppInfo) detail.getIntent().getParcelableExtra("bean")).filePath);
    }

    @Test
    public void anAppRemovedInItsDetailScreenLeavesTheGridAndTheEngine() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        installOnDevice("com.example.maps", "地图");
        installOnDevice("com.example.mail", "邮件");
        MainActivity main = openMain();
        add(main, "笔记");
        add(main, "地图");
        add(main, "邮件");

        // Position 1 is the second app added, maps.
        tap(main, 1);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.example.maps", ((AppInfo) request.getParcelableExtra("bean")).packageName);
        final MainAppDetailActivity detail = Robolectric.buildActivity(MainAppDetailActivity.class, request).setup().get();
        detail.findViewById(R.id.tv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertNull(VirtualCore.get().getInstalledAppInfo("com.example.maps", 0));
        // The detail screen's result is handed back to the main screen by hand.
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertEquals("笔记|邮件|添加分身应用|", labels(main));
        List<AppInfo> stored = AppStorage.loadAll();
        assertEquals(2, stored.size());
        assertEquals("com.example.mail", stored.get(1).packageName);
        // Stored positions are renumbered to close the gap: mail moves from 2 to 1.
        assertEquals(1, stored.get(1).position);
    }

    @Test
    public void anAppDraggedOntoTheDeleteAreaIsRemovedAfterConfirming() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        installOnDevice("com.example.maps", "地图");
        MainActivity main = openMain();
        add(main, "笔记");
        add(main, "地图");
        // Pending layout after the adds runs first, so the cells are in place.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = grid(main);
        View delete = main.findViewById(R.id.tv_delete);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down for a second makes this a long press, which starts the drag and
        // shows the delete area.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, delete.getVisibility());
        float target = delete.getTop() + delete.getHeight() / 2f;
        // This makes ten moves straight down, from the cell's centre to the middle of the delete
        // area.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 10, 0));
        }
        // The frame drawn while the finger is there (the grid would scroll on near its edge).
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        // Releasing over the delete area hides it and asks for confirmation instead of removing
        // the app at once.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, target, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, delete.getVisibility());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final MainActivity screen = main;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return labels(screen).equals("地图|添加分身应用|");
            }
        });
        assertNull(VirtualCore.get().getInstalledAppInfo("com.example.notes", 0));
        // The remaining app's stored position is renumbered to 0.
        assertEquals(0, AppStorage.loadAll().get(0).position);
    }

    @Test
    public void theDrawerOpensItsScreensClearingTheirDotsAndBackTwiceLeaves() throws Exception {
        // The start finds a new notice on the server (on this machine), which dots the drawer.
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the notice file is served, and any other request gets a 404.
                if (!request.getPath().endsWith("multi_notification.txt")) {
                    return new MockResponse().setResponseCode(404);
                }
                // its is set one day (86,400,000 ms) after now.
                String json = "[{\"id\":7,\"svc\":1,\"evc\":99,\"title\":\"t\",\"detail\":\"d\",\"its\":"
                        + (System.currentTimeMillis() + 86400000L) + "}]";
                // The notice is served as zlib-deflated UTF-8 JSON in Base64, with no padding or
                // line breaks, which is the form the app reads.
                Deflater deflater = new Deflater();
                deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
                deflater.finish();
                byte[] buffer = new byte[1024];
                // One deflate call into 1024 bytes holds this short JSON in full.
                int length = deflater.deflate(buffer);
                return new MockResponse().setBody(Base64.encodeToString(buffer, 0, length, Base64.NO_PADDING | Base64.NO_WRAP));
            }
        });
        server.start();
        // The app takes its service URL from this property, which points it at the mock server.
        System.setProperty("multi.service.url", server.url("/api/").toString());
        // With the guide already done, the start screen goes straight to the main screen.
        PrefsHelper.putBoolean("guide_shown", true);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DotBadge.hasDot("nav_notification");
            }
        });
        // The property is cleared and the server stopped once the dot is set, so later starts
        // don't reach this server.
        System.clearProperty("multi.service.url");
        server.shutdown();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid(main).getAdapter() != null;
            }
        });
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // While the notice is dotted, the title carries three trailing spaces, and once the item
        // is visited the title is plain.
        assertEquals("消息通知   ", menu.findItem(R.id.notifications).getTitle().toString());

        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the drawer clears the toggle's dot, while the item's own dot stays until the
        // item is opened.
        assertFalse(DotBadge.hasDot("action_bar_drawer_toggle_badge"));
        menu.performIdentifierAction(R.id.notifications, 0);
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DotBadge.hasDot("nav_notification"));
        assertEquals("消息通知", menu.findItem(R.id.notifications).getTitle().toString());
        // Nobody is logged in: the account entry asks for a login first.
        menu.performIdentifierAction(R.id.user_info, 0);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told to go on to the account screen afterwards.
        assertTrue(login.getBooleanExtra("go_user_info", false));
        int[] items = {R.id.vip, R.id.share_vip, R.id.settings};
        Class<?>[] screens = {BuyActivity.class, ShareActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The drawer is closed first, so Back reaches the exit check instead of closing the
        // drawer.
        drawer.closeDrawer(GravityCompat.START, false);
        // Back asks once more before leaving.
        main.onBackPressed();
        // The first Back only shows a toast and keeps the screen open.
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMemberInTheLast48HoursIsOfferedToBuyMore() throws Exception {
        // The cloud store is cleared first. The new user then pre-orders product 031, the order is
        // marked paid and then queried, which makes the user a member.
        CloudStore.reset();
        Buyers.logInNew("member");
        Map<String, Object> params = new HashMap<>();
        params.put("userName", "member");
        params.put("productID", "031");
        params.put("extraMsg", "");
        HashMap<String, Object> order = AVCloud.callFunction("wxpayPreOrderV2", params);
        @SuppressWarnings("unchecked")
        String prepayId = ((Map<String, String>) order.get("data")).get("prepayid");
        CloudStore.markPaid(prepayId);
        AVCloud.callFunction("wxQueryOrder", Collections.singletonMap("prepayID", prepayId));
        CloudUser member = UserManager.getInstance().getCurrentUser();
        // The user is refreshed so the membership from the order is in the local copy before
        // vip_end is changed.
        member.refresh();
        // The month bought runs out in 47 hours (by the server's clock, which each start syncs).
        member.put("vip_end", new Date(System.currentTimeMillis() + Duration.ofHours(47).toMillis()));
        member.saveInBackground(new SaveCallback() {
            public void done(AVException e) {
            }
        });
        PrefsHelper.putBoolean("guide_shown", true);
        // Each start brings the server time and the VIP state up to date.
        Robolectric.buildActivity(StartActivity.class).setup();
        // The test waits for the first start to mark the user as VIP before starting again.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().isVip();
            }
        });

        // The second start opens the main screen with membership already known, and 47 hours left
        // is under the 48-hour warning.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shown(main.getWindow().getDecorView(), "您的会员时间不足48小时");
            }
        });
        // The user is logged out so the member isn't left current for later tests.
        UserManager.getInstance().logOut();
    }

    private static String popupText() {
        // The latest popup's content must be a TextView, or the cast fails.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView()).getText().toString();
    }

    /**
     * This does a depth-first search of the view tree for a TextView showing exactly text.
     */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
