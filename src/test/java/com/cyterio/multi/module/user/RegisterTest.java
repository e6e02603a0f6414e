package com.cyterio.multi.module.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Screens {

    /**
     * From the login screen's register button through the username, password and phone steps, up
     * to the phone step's next button.
     */
    private RegisterActivity register(String username, String phone) {
        // MainActivity's drawer (goToLogin) opens the login screen this way.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        click(root(login), R.id.btn_register);
        // The login screen finishes as soon as registration opens.
        assertTrue(login.isFinishing());
        RegisterActivity register = next(login, RegisterActivity.class);

        View step = page(register, "RegisterFragment");
        type(step, R.id.til_username, username);
        click(step, R.id.btn_next);

        step = page(register, "RegisterPasswordFragment");
        type(step, R.id.til_password, "secret1");
        type(step, R.id.til_confirm_password, "secret1");
        click(step, R.id.btn_next);

        step = page(register, "RegisterPhoneFragment");
        type(step, R.id.til_phone, phone);
        type(step, R.id.til_captchaCode, CloudStore.lastCaptchaCode());
        // The code is requested only after the captcha is filled, so lastSmsCode(phone) has a code
        // to read.
        click(step, R.id.progressBtn_code);
        // A blank code is marked on its field until it is retyped.
        type(step, R.id.til_code, "      ");
        click(step, R.id.progressBtn_next);
        assertEquals("不能为空", error(step, R.id.til_code));
        type(step, R.id.til_code, CloudStore.lastSmsCode(phone));
        assertTrue(TextUtils.isEmpty(error(step, R.id.til_code)));
        // This stops before the final next, so each caller chooses whether to submit and how to
        // leave.
        return register;
    }

    private RegisterActivity registered(String username, String phone) {
        RegisterActivity register = register(username, phone);
        click(page(register, "RegisterPhoneFragment"), R.id.progressBtn_next);
        return register;
    }

    @Test
    public void aNewUserSignsUpInFourStepsAndLandsOnTheUserPage() {
        RegisterActivity register = registered("Alice01", "13800138000");
        UserInfoActivity userPage = next(register, UserInfoActivity.class);
        assertTrue(register.isFinishing());
        // A successful sign-up leaves the user logged in, with the name and phone shown as
        // entered.
        assertEquals("用户名：Alice01", ((TextView) userPage.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("手机号：13800138000", ((TextView) userPage.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void aTakenNameInAnyCaseIsRefusedAndCanBeRetried() {
        signUp("alice01", "secret1", "13800138001");
        // The two names differ only in case, so the server must refuse this one.
        RegisterActivity register = registered("ALICE01", "13800138002");
        View registering = page(register, "RegisteringFragment");
        assertEquals("用户名已存在", ((TextView) registering.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, registering.findViewById(R.id.btn_retry).getVisibility());
        assertFalse(register.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Back waits while the retried sign-up runs.
        registering.findViewById(R.id.btn_retry).performClick();
        // There is no idle between retry and back, so the sign-up is still running when back
        // arrives.
        register.onBackPressed();
        assertEquals("请等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeCheckAnsweredAfterTheUserLeftIsDropped() {
        RegisterActivity register = register("Lena001", "13800138003");
        // Clicking the inner button without idling leaves the code check unanswered when the
        // screen closes.
        page(register, "RegisterPhoneFragment").findViewById(R.id.progressBtn_next)
                .findViewById(R.id.progress_btn).performClick();
        close(register);
        idle();
        // The late answer must not go on to sign the user up and log in.
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void signUpNeedsNamePasswordAndPhoneBeforeAskingTheServer() {
        final int[] error = new int[1];
        UserInfo info = new UserInfo("Kate001", "secret1");
        // No phone is set, so the error comes back during this call, before any server request and
        // without an idle.
        UserManager.getInstance().signUp(info, new UserManager.SignUpListener() {
            @Override
            public void onSignUpSuccess() {
            }

            @Override
            public void onSignUpError(int code) {
                error[0] = code;
            }
        });
        assertEquals(1, error[0]);
        assertEquals("用户名或密码或手机号存在空，请重新尝试", InputValidator.getSignUpMessage(1));
    }
}
