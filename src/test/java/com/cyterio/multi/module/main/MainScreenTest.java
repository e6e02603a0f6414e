package com.cyterio.multi.module.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.module.badge.DotBadge;
import com.cyterio.multi.module.guide.StartActivity;
import com.cyterio.multi.module.nav.notifications.NotificationActivity;
import com.cyterio.multi.module.user.Buyers;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.utils.PrefsHelper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.database.AppStorage;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.cyterio.multi.module.main.AddAppTest.await;
import static com.cyterio.multi.module.main.AddAppTest.installOnDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void emptyGrid() {
        Statics.reset();
        AppStorage.saveAll(new ArrayList<AppInfo>());
    }

    private static MainActivity openMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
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
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = grid(main);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the installed app through the add cell and the picker, as a user does. */
    static Intent add(MainActivity main, String label) throws Exception {
        tap(main, grid(main).getAdapter().getItemCount() - 1);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        final MainChooseAppActivity picker = Robolectric.buildActivity(MainChooseAppActivity.class, request).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.<android.widget.ListView>findViewById(R.id.lv_app).getCount() > 0;
            }
        });
        android.widget.ListView list = picker.findViewById(R.id.lv_app);
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.cyterio.multi.module.applist.AppItem) list.getItemAtPosition(i)).label.toString().equals(label)) {
                shadowOf(list).performItemClick(i);
            }
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return request;
    }

    @Test
    public void addedAppsStayInTheGridBeforeTheAddCell() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        installOnDevice("com.example.maps", "地图");
        MainActivity main = openMain();
        assertEquals("添加分身应用|", labels(main));
        assertEquals("点击添加手机内部应用", popupText());
        add(main, "笔记");
        assertEquals("添加成功！\n点击进入体验吧！", popupText());
        // The picker is given every package of the grid, the add cell's "" included.
        assertEquals("[com.example.notes, ]", add(main, "地图").getStringArrayListExtra("packageNameList").toString());
        assertEquals("笔记|地图|添加分身应用|", labels(main));
        // Shown again after a restart, in the same order.
        assertEquals("笔记|地图|添加分身应用|", labels(openMain()));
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
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertEquals("笔记|邮件|添加分身应用|", labels(main));
        List<AppInfo> stored = AppStorage.loadAll();
        assertEquals(2, stored.size());
        assertEquals("com.example.mail", stored.get(1).packageName);
        assertEquals(1, stored.get(1).position);
    }

    @Test
    public void anAppDraggedOntoTheDeleteAreaIsRemovedAfterConfirming() throws Exception {
        installOnDevice("com.example.notes", "笔记");
        installOnDevice("com.example.maps", "地图");
        MainActivity main = openMain();
        add(main, "笔记");
        add(main, "地图");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = grid(main);
        View delete = main.findViewById(R.id.tv_delete);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, delete.getVisibility());
        float target = delete.getTop() + delete.getHeight() / 2f;
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 10, 0));
        }
        // The frame drawn while the finger is there (the grid would scroll on near its edge).
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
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
        assertEquals(0, AppStorage.loadAll().get(0).position);
    }

    @Test
    public void theDrawerOpensItsScreensClearingTheirDotsAndBackTwiceLeaves() throws Exception {
        DotBadge.showDot("action_bar_drawer_toggle_badge");
        DotBadge.showDot("nav_notification");
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        assertEquals("消息通知   ", menu.findItem(R.id.notifications).getTitle().toString());

        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DotBadge.hasDot("action_bar_drawer_toggle_badge"));
        menu.performIdentifierAction(R.id.notifications, 0);
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DotBadge.hasDot("nav_notification"));
        assertEquals("消息通知", menu.findItem(R.id.notifications).getTitle().toString());
        // Nobody is logged in: the account entry asks for a login first.
        menu.performIdentifierAction(R.id.user_info, 0);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("go_user_info", false));

        drawer.closeDrawer(GravityCompat.START, false);
        // Back asks once more before leaving.
        main.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMemberInTheLast48HoursIsOfferedToBuyMore() throws Exception {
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
        UserManager.getInstance().getCurrentUser().refresh();
        PrefsHelper.putBoolean("guide_shown", true);
        // Each start brings the server time and the VIP state up to date.
        Robolectric.buildActivity(StartActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().isVip();
            }
        });
        long left = UserManager.getInstance().getCurrentUser().getVipEnd().getTime() - System.currentTimeMillis();
        ShadowSystemClock.advanceBy(Duration.ofMillis(left - Duration.ofHours(47).toMillis()));

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shown(main.getWindow().getDecorView(), "您的会员时间不足48小时");
            }
        });
        UserManager.getInstance().logOut();
    }

    private static String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView()).getText().toString();
    }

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
