package com.cyterio.multi.module.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.database.AccountManager;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.view.FindUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest extends Screens {

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeAndTheOldOneIsForgotten() {
        signUp("Erin777", "oldpass", "13700137000");
        // The account is saved so the reset can be seen to empty the stored password.
        AccountManager.saveAccount(new UserInfo("Erin777", "oldpass"));
        // MainActivity's drawer (goToLogin) opens the login screen this way.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        click(root(login), R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);

        View step = page(forget, "ForgetPasswordCheckFragment");
        // The name is in lower case, so the user is found by name in any case.
        type(step, R.id.til_username, "erin777");
        type(step, R.id.til_phone, "13700137000");
        click(step, R.id.progressBtn_next);
        // Back on the reset step returns to the check step, which leads on again.
        forget.onBackPressed();
        idle();
        assertFalse(forget.isFinishing());
        assertFalse(forget.getSupportFragmentManager().findFragmentByTag("ForgetPasswordCheckFragment").isHidden());
        // The check step keeps the same views, so step's button still leads on.
        click(step, R.id.progressBtn_next);

        step = page(forget, "ResetPasswordFragment");
        type(step, R.id.til_password, "newpass");
        type(step, R.id.til_confirm_password, "newpass");
        // The captcha must be filled before the SMS code is requested.
        type(step, R.id.til_captchaCode, CloudStore.lastCaptchaCode());
        click(step, R.id.progressBtn_code);
        type(step, R.id.til_code, CloudStore.lastSmsCode("13700137000"));
        click(step, R.id.progressBtn_finish);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The saved row stays, but its old password is gone.
        assertEquals("", AccountManager.getAccounts().get(0).password);

        // Back on the login screen, the new password logs in.
        type(root(login), R.id.til_username, "Erin777");
        type(root(login), R.id.til_password, "newpass");
        click(root(login), R.id.progressBtn_login);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void anAnswerThatComesAfterTheUserLeftIsDropped() {
        signUp("Erin778", "oldpass", "13700137001");
        // The user leaves once on each step's last button: the check step's next and the reset
        // step's finish.
        for (int leaveAt : new int[]{R.id.progressBtn_next, R.id.progressBtn_finish}) {
            ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, new Intent());
            View step = page(forget, "ForgetPasswordCheckFragment");
            type(step, R.id.til_username, "erin778");
            type(step, R.id.til_phone, "13700137001");
            if (leaveAt == R.id.progressBtn_finish) {
                click(step, R.id.progressBtn_next);
                step = page(forget, "ResetPasswordFragment");
                type(step, R.id.til_password, "newpass");
                type(step, R.id.til_confirm_password, "newpass");
                type(step, R.id.til_captchaCode, CloudStore.lastCaptchaCode());
                click(step, R.id.progressBtn_code);
                type(step, R.id.til_code, CloudStore.lastSmsCode("13700137001"));
            }
            // The user leaves while the server works on the step's last button.
            step.findViewById(leaveAt).findViewById(R.id.progress_btn).performClick();
            close(forget);
            idle();
        }
        // The late finish still ends in the success toast, with no screen left to act on it.
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForgottenUsernameIsFoundByItsPhoneAfterAnSmsCode() {
        signUp("Dave123", "secret1", "13600136000");
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        click(root(login), R.id.tv_forget_username);
        ForgetUsernameActivity forget = next(login, ForgetUsernameActivity.class);

        View screen = root(forget);
        type(screen, R.id.til_phone, "13600136000");
        type(screen, R.id.til_captchaCode, CloudStore.lastCaptchaCode());
        click(screen, R.id.btn_code);
        // A blank code is marked on its own field until it is retyped.
        type(screen, R.id.til_code, "      ");
        click(screen, R.id.progressBtn_search);
        assertEquals("不能为空", error(screen, R.id.til_code));
        type(screen, R.id.til_code, CloudStore.lastSmsCode("13600136000"));
        // Retyping the field clears the error without another click.
        assertTrue(TextUtils.isEmpty(error(screen, R.id.til_code)));
        click(screen, R.id.progressBtn_search);

        assertEquals("该手机号查询到以下用户名：",
                ((TextView) forget.findViewById(R.id.tv_result_hint)).getText().toString());
        LinearLayout content = forget.findViewById(R.id.ll_content);
        // The found name is in the last row added to ll_content.
        View row = content.getChildAt(content.getChildCount() - 1);
        assertTrue(row instanceof FindUserView);
        assertEquals("Dave123", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
    }
}
