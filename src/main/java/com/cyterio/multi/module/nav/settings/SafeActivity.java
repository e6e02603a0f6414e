/*
 * Account security screen that leads to the password-change and phone-change screens. On start it
 * runs a throttled check, and the check's callback sets a maintenance flag; while that flag is
 * set, each action shows a maintenance toast and goes no further. Taps are accepted only from a
 * logged-in user who did not sign in through a third party. A RESULT_OK from the password screen
 * is passed back to the caller, and then this screen closes.
 */
package com.cyterio.multi.module.nav.settings;

import common.ui.toast.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.UpdatePasswordActivity;
import com.cyterio.multi.module.user.UpdatePhoneActivity;
import com.cyterio.multi.utils.ThrottledCheck;

public class SafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays false until the throttled check reports back, so taps made before the callback arrives
     * are not blocked.
     */
    private boolean maintenanceMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("账号安全");
    }

    @Override
    protected void initData() {
        ThrottledCheck.checkWithThrottle(new ThrottledCheck.ThrottleCallback() {
            @Override
            public void onResult(boolean pass) {
                // A failed check turns maintenance on and shows the toast once right away, before
                // any tap.
                maintenanceMode = !pass;
                if (maintenanceMode) {
                    checkMaintenance();
                }
            }
        });
        findViewById(R.id.tv_update_password).setOnClickListener(this);
        findViewById(R.id.tv_update_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Logged-out users and third-party logins both end up at the same error toast, and neither
        // opens a sub-screen.
        if (UserManager.getInstance().isLoggedIn()&&!UserManager.getInstance().isThirdPartyLogin()) {
            switch (v.getId()) {
                case R.id.tv_update_password:
                    openUpdatePassword();
                    break;
                case R.id.tv_update_phone:
                    openUpdatePhone();
                    break;
            }
        } else {
            ToastUtils.show("用户状态异常");
        }
    }

    /**
     * Shows the maintenance toast as a side effect and returns the flag, so callers go ahead only
     * when it returns false.
     */
    private boolean checkMaintenance() {
        if (maintenanceMode) {
            ToastUtils.show("系统维护中 暂停功能使用");
        }
        return maintenanceMode;
    }

    private void openUpdatePassword() {
        if (!checkMaintenance()) {
            // Request code 2 is matched in onActivityResult below; the phone screen is started
            // without a result.
            startActivityForResult(new Intent(context, UpdatePasswordActivity.class),2);
        }
    }

    private void openUpdatePhone() {
        if (!checkMaintenance()) {
            startActivity(new Intent(context, UpdatePhoneActivity.class));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 2 is forwarded. SettingsActivity, which started this
        // screen with request code 1, answers it by opening the login screen.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
