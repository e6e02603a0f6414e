package com.cyterio.multi.module.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.module.nav.settings.SafeActivity;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.utils.ThrottledCheck;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends Screens {

    /**
     * Signs the account up, then logs in with the same credentials. It fails here unless the login
     * has taken effect once idle() has run.
     */
    private void logIn(String username, String password, String phone) {
        signUp(username, password, phone);
        UserManager.getInstance().logIn(username, password);
        idle();
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    /** SettingsActivity's security row starts SafeActivity (request 1). */
    private SafeActivity openSafe() {
        return open(SafeActivity.class, new Intent());
    }

    @Test
    public void aChangedPasswordEndsTheLoginAndIsTheOneThatLogsInNext() {
        logIn("Frank01", "secret1", "13500135000");
        SafeActivity safe = openSafe();
        click(root(safe), R.id.tv_update_password);
        ShadowActivity.IntentForResult started = shadowOf(safe).getNextStartedActivityForResult();
        // The password change starts for a result with request code 2. Its intent is reused below
        // to open the screen and to hand the result back.
        assertEquals(2, started.requestCode);
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, started.intent);

        type(root(update), R.id.til_password, "changed1");
        type(root(update), R.id.til_confirm_password, "changed1");
        click(root(update), R.id.progressBtn_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertTrue(update.isFinishing());
        // Saving a new password also ends the current login, so the old session does not go on
        // under the old password.
        assertFalse(UserManager.getInstance().isLoggedIn());

        // Robolectric does not route the child's result back by itself. Handing it over is what
        // makes SafeActivity pass RESULT_OK up and finish.
        shadowOf(safe).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(safe).getResultCode());
        assertTrue(safe.isFinishing());

        UserManager.getInstance().logIn("Frank01", "changed1");
        idle();
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aNewPhoneIsBoundWithAnSmsCodeSentToIt() throws Exception {
        logIn("Grace01", "secret1", "13400134000");
        SafeActivity safe = openSafe();
        click(root(safe), R.id.tv_update_phone);
        UpdatePhoneActivity update = next(safe, UpdatePhoneActivity.class);

        View screen = root(update);
        type(screen, R.id.til_phone, "13300133000");
        // The captcha must be the one CloudStore issued last, and it must be typed before the SMS
        // code is requested.
        type(screen, R.id.til_captchaCode, CloudStore.lastCaptchaCode());
        click(screen, R.id.progressBtn_code);
        // The SMS code exists only after progressBtn_code has sent it to the new number, so this
        // read must follow that click.
        type(screen, R.id.til_code, CloudStore.lastSmsCode("13300133000"));
        click(screen, R.id.progressBtn_confirm);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        // The cached user is refreshed before its phone is read.
        UserManager.getInstance().getCurrentUser().refresh();
        assertEquals("13300133000", UserManager.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void securityNeedsAPasswordAccountLoggedIn() {
        // No one is logged in here. Each refused row shows the same toast and starts nothing.
        SafeActivity safe = openSafe();
        click(root(safe), R.id.tv_update_password);
        assertEquals("用户状态异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(safe).getNextStartedActivity());

        // A WeChat or QQ account has no password or phone of its own here.
        UserManager.getInstance().logInWithAuthData("weixin", "union-1", new java.util.HashMap<String, Object>());
        idle();
        assertTrue(UserManager.getInstance().isThirdPartyLogin());
        click(root(safe), R.id.tv_update_phone);
        assertEquals("用户状态异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(safe).getNextStartedActivity());
    }

    @Test
    public void maintenanceStopsSecurityChangesAndTheLoginScreensJobs() throws Exception {
        // Henry01 is signed up before maintenance starts, so the login screen below has a real
        // account to turn away.
        signUp("Henry01", "secret1", "13200132000");
        // The remote status file answered {"s":100} within the last three hours.
        setThrottledCheck(System.currentTimeMillis(), false);
        logIn("Henry02", "secret1", "13200132001");
        SafeActivity safe = openSafe();
        click(root(safe), R.id.tv_update_password);
        assertEquals("系统维护中 暂停功能使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(safe).getNextStartedActivity());
        // Logged out, so the login screen's own actions are what get stopped.
        UserManager.getInstance().logOut();

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        type(root(login), R.id.til_username, "Henry01");
        type(root(login), R.id.til_password, "secret1");
        // Login, register, forgotten password and WeChat login are each tried. None may log in or
        // start a screen.
        click(root(login), R.id.progressBtn_login);
        click(root(login), R.id.btn_register);
        click(root(login), R.id.tv_forget_password);
        click(root(login), R.id.btn_login_wechat);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("系统维护中 暂停功能使用", ShadowToast.getTextOfLatestToast());
    }

    @After
    public void endMaintenance() throws Exception {
        setThrottledCheck(0, false);
    }

    /**
     * Both fields are private statics, hence setAccessible and the null receiver. Renaming either
     * one breaks this only when it runs, not when it compiles.
     */
    private static void setThrottledCheck(long lastCheckTime, boolean result) throws Exception {
        Field time = ThrottledCheck.class.getDeclaredField("lastCheckTime");
        time.setAccessible(true);
        time.set(null, lastCheckTime);
        Field cached = ThrottledCheck.class.getDeclaredField("cachedResult");
        cached.setAccessible(true);
        cached.set(null, result);
    }
}
