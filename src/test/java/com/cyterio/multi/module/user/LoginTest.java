package com.cyterio.multi.module.user;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {

    @Test
    public void aRegisteredUserLogsInWithTheRightPasswordOnlyAndLogsOutFromTheUserPage() throws Exception {
        signUp("Bob123", "secret1", "13900139000");
        // MainActivity's drawer (goToLogin) opens the login screen this way.
        final LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        View screen = root(login);
        type(screen, R.id.til_username, "Bob123");
        type(screen, R.id.til_password, "wrong12");
        click(screen, R.id.progressBtn_login);
        // A wrong password is refused and leaves nobody logged in.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());

        type(screen, R.id.til_password, "secret1");
        click(screen, R.id.progressBtn_login);
        // The login answer comes from a worker thread, so one idle is not enough.
        idleUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance().isLoggedIn());

        // Because of go_user_info, a successful login goes on to the user page.
        UserInfoActivity userPage = next(login, UserInfoActivity.class);
        click(root(userPage), R.id.btn_sign_out);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(userPage.isFinishing());
    }

    @Test
    public void theRememberedAccountFillsTheFormFromTheSavedAccountsList() throws Exception {
        UserInfo saved = new UserInfo("Carol99", "secret2");
        com.cyterio.multi.database.AccountManager.saveAccount(saved);
        // SettingsActivity opens the login screen without extras after a password change.
        LoginActivity login = open(LoginActivity.class, new Intent());
        EditText username = ((android.support.design.widget.TextInputLayout)
                login.findViewById(R.id.til_username)).getEditText();
        // The field sits inside the screen's padding; a tap just left of its dropdown icon is
        // the field's own, a tap on the icon opens the list.
        int icon = username.getCompoundDrawables()[2].getBounds().width();
        // Four pixels left of the icon's edge is inside the field but outside the icon, so no
        // popup may open.
        tap(login, username, username.getWidth() - icon - 4);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The last pixel of the field lies on the icon.
        tap(login, username, username.getWidth() - 1);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertEquals(1, list.getCount());
        // Picking the row fills both the name and the password.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Carol99", username.getText().toString());
        assertEquals("secret2", ((android.support.design.widget.TextInputLayout)
                login.findViewById(R.id.til_password)).getEditText().getText().toString());
    }

    /** A tap at x in the field, delivered as the screen does, at its place in the window. */
    private static void tap(LoginActivity login, View field, int x) {
        // These are window coordinates, because the events go to the decor view and have to be
        // routed down to the field.
        int[] at = new int[2];
        field.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // One pixel below the field's top keeps the tap inside it. Both events carry the same
            // time, so this is a tap with no length.
            root(login).dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + 1, 0));
        }
        idle();
    }

    @Test
    public void aSignOutPushedByALoginOnAnotherDeviceEndsThisOne() {
        signUp("Ivan001", "secret1", "13100131000");
        // Logging in twice must still leave only one sign-out receiver registered.
        for (int i = 0; i < 2; i++) {
            UserManager.getInstance().logIn("Ivan001", "secret1");
            idle();
        }
        Intent signOut = new Intent("com.cyterio.multi.SIGN_OUT");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(signOut).size());
        final int[] state = new int[1];
        UserManager.StateListener listener = new UserManager.StateListener() {
            @Override
            public void onStateChanged(int newState) {
                state[0] = newState;
            }
        };
        UserManager.getInstance().addStateListener(listener);
        // The push service hands the pushed action on as a broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(signOut);
        idle();
        // The listener is removed before the asserts, so a failing assert does not leave it on the
        // singleton.
        UserManager.getInstance().removeStateListener(listener);
        // The listener hears state 3 for a pushed sign-out.
        assertEquals(3, state[0]);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordsWarnAtThreeAndLockLoginForFifteenMinutesAtFive() throws Exception {
        signUp("Judy001", "secret1", "13000130000");
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        View screen = root(login);
        type(screen, R.id.til_username, "Judy001");
        type(screen, R.id.til_password, "wrong12");
        // Three wrong passwords raise the count to 3 and show the warning dialog.
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.progressBtn_login);
        }
        assertEquals(3, UserManager.getInstance().getFailCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // These are the fourth and fifth wrong attempts.
        click(screen, R.id.progressBtn_login);
        click(screen, R.id.progressBtn_login);
        // The fifth wrong password locks login here for 15 minutes, even with the right password.
        type(screen, R.id.til_password, "secret1");
        // The lock holds on every attempt, not only the first one after it started.
        for (int i = 0; i < 2; i++) {
            click(screen, R.id.progressBtn_login);
            assertEquals("已连续错误5次 请15分钟后再试", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Then the attempt reaches the server again (whose lock runs on the real clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        click(screen, R.id.progressBtn_login);
        // Here the local lock is over, but the server still refuses with its own message.
        assertEquals("错误次数过多 15分钟后再试", ShadowToast.getTextOfLatestToast());
    }
}
