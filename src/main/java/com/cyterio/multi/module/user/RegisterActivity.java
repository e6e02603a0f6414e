package com.cyterio.multi.module.user;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.module.user.register.RegisterFragment;
import com.cyterio.multi.utils.FragmentSwitcher;

/**
 * Sign-up in steps (username, password, phone, then the sign-up itself), each a fragment that
 * fills the UserInfo held here. Back goes to the step before, as the showing fragment decides.
 */
public class RegisterActivity extends BaseActivity {

    public interface BackPressHandler {
        void handleBackPress();
    }

    private FragmentSwitcher fragmentSwitcher;
    /**
     * One UserInfo lives as long as the activity, so values set by one step stay while moving
     * between steps.
     */
    private final UserInfo userInfo = new UserInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("注册");
    }

    @Override
    protected void initData() {
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.fl_content);
        // The first step.
        showFragment(RegisterFragment.class);
    }

    public void showFragment(Class<? extends Fragment> clazz) {
        fragmentSwitcher.showFragment(clazz);
    }

    /**
     * Does the same as showFragment; both go through the switcher.
     */
    public void switchFragment(Class<? extends Fragment> clazz) {
        fragmentSwitcher.showFragment(clazz);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setPassword(String password) {
        userInfo.password = password;
    }

    public void setPhone(String phone) {
        userInfo.phone = phone;
    }

    @Override
    public void onBackPressed() {
        // The showing step is found by the tag of the fragment the switcher showed last.
        Fragment current = getSupportFragmentManager()
                .findFragmentByTag(fragmentSwitcher.getLastFragmentName());
        // A step that handles back itself goes to the step before; otherwise default back closes
        // sign-up.
        if (current instanceof BackPressHandler) {
            ((BackPressHandler) current).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
