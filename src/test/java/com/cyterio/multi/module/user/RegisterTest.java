package com.cyterio.multi.module.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Screens {

    @Test
    public void aNewUserSignsUpInFourStepsAndLandsOnTheUserPage() {
        // MainActivity's drawer (goToLogin) opens the login screen this way.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("go_user_info", true));
        click(root(login), R.id.btn_register);
        assertTrue(login.isFinishing());
        RegisterActivity register = next(login, RegisterActivity.class);

        View step = page(register, "RegisterFragment");
        type(step, R.id.til_username, "Alice01");
        click(step, R.id.btn_next);

        step = page(register, "RegisterPasswordFragment");
        type(step, R.id.til_password, "secret1");
        type(step, R.id.til_confirm_password, "secret1");
        click(step, R.id.btn_next);

        step = page(register, "RegisterPhoneFragment");
        type(step, R.id.til_phone, "13800138000");
        type(step, R.id.til_captchaCode, CloudStore.lastCaptchaCode());
        click(step, R.id.progressBtn_code);
        type(step, R.id.til_code, CloudStore.lastSmsCode("13800138000"));
        click(step, R.id.progressBtn_next);

        UserInfoActivity userPage = next(register, UserInfoActivity.class);
        assertTrue(register.isFinishing());
        assertEquals("用户名：Alice01", ((TextView) userPage.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("手机号：13800138000", ((TextView) userPage.findViewById(R.id.tv_phone)).getText().toString());
    }
}
