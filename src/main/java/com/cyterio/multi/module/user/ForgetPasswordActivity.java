/*
 * Hosts the password-reset steps as fragments in R.id.fl_content through a FragmentSwitcher,
 * starting with ForgetPasswordCheckFragment. Steps move forward by calling showFragment. They
 * share the user found so far through setUser and getCloudUser. The switcher state and the user
 * are written in onSaveInstanceState and read back in onCreate, so a recreated activity resumes at
 * the same step.
 */
package com.cyterio.multi.module.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.avos.avoscloud.AVObject;
import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.module.user.login.reset.ForgetPasswordCheckFragment;
import com.cyterio.multi.utils.FragmentSwitcher;

public class ForgetPasswordActivity extends BaseActivity {
    private FragmentSwitcher fragmentNavigator;
    private CloudUser user;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Rebuilds the switcher and the user from the bundle written in onSaveInstanceState. If
        // the saved user string fails to parse, user stays null and only the stack trace is
        // printed.
        if (savedInstanceState != null) {
            fragmentNavigator = new FragmentSwitcher(getSupportFragmentManager(), R.id.fl_content);
            fragmentNavigator.restoreState(savedInstanceState);
            try {
                user = (CloudUser) AVObject.parseAVObject(savedInstanceState.getString("user"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setupActionBar( ActionBar ab) {
        ab.setTitle("忘记密码");
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        // Builds a new switcher and shows the first step only on a fresh start, or when a restored
        // switcher finds no fragments in the manager. Otherwise the restored fragments stay as
        // they were.
        if (fragmentNavigator == null || fm.getFragments().isEmpty()) {
            fragmentNavigator = new FragmentSwitcher(fm, R.id.fl_content);
            fragmentNavigator.showFragment(ForgetPasswordCheckFragment.class);
        }
    }

    public void showFragment( Class<? extends Fragment> clazz) {
        fragmentNavigator.showFragment(clazz);
    }

    /**
     * Back goes to the step before when the showing fragment handles it (ResetPasswordFragment).
     */
    @Override
    public void onBackPressed() {
        // Finds the showing fragment by the tag of the last one the switcher showed. If that
        // fragment implements RegisterActivity.BackPressHandler, it decides what back does.
        // Otherwise default back handling runs.
        Fragment current = getSupportFragmentManager()
                .findFragmentByTag(fragmentNavigator.getLastFragmentName());
        if (current instanceof RegisterActivity.BackPressHandler) {
            ((RegisterActivity.BackPressHandler) current).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    public void setUser( CloudUser user) {
        this.user = user;
    }

    public CloudUser getCloudUser() {
        return user;
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        if (fragmentNavigator != null) {
            fragmentNavigator.saveState(outState);
        }
        if (user != null) {
            // Stores the user as its toString form, which onCreate parses back with
            // AVObject.parseAVObject.
            outState.putString("user", user.toString());
        }
        super.onSaveInstanceState(outState);
    }
}
