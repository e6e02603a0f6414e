package com.cyterio.multi.module.user;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.database.AccountManager;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.view.ProgressButton;

import common.ui.toast.ToastUtils;

/**
 * Sets a new password for the signed-in user. A change ends the login: the remembered password is
 * cleared, the user is signed out and RESULT_OK tells SafeActivity to pass it on.
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout passwordLayout, confirmLayout;
    private ProgressButton confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initViews() {
        passwordLayout = findViewById(R.id.til_password);
        confirmLayout = findViewById(R.id.til_confirm_password);
        confirmButton = findViewById(R.id.progressBtn_confirm);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("修改密码");
    }

    @Override
    protected void initData() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Old errors are cleared first so only the current one shows.
        passwordLayout.setError(null);
        confirmLayout.setError(null);
        final String password = passwordLayout.getEditText().getText().toString().trim();
        // Zero means valid; the message also uses the length.
        int error = InputValidator.validatePassword(password);
        if (error != 0) {
            passwordLayout.setError(InputValidator.getPasswordMessage(error, password.length()));
            return;
        }
        // Both fields are compared after trimming.
        error = InputValidator.validatePasswordMatch(password,
                confirmLayout.getEditText().getText().toString().trim());
        if (error != 0) {
            confirmLayout.setError(InputValidator.getPasswordMatchMessage(error));
            return;
        }
        // Without a signed-in user there is nothing to update.
        final CloudUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            ToastUtils.show("用户状态异常");
            return;
        }
        // Busy until the callback, which resets the button before the error check so it also
        // resets on failure.
        confirmButton.setStatus(1);
        user.updatePassword(user.getObjectId(), password, new SaveCallback() {
            @Override
            public void done(AVException e) {
                confirmButton.setStatus(0);
                if (AvErrorHandler.handleError(e)) {
                    return;
                }
                ToastUtils.show("修改成功 请重新登录");
                // Clears the remembered password for this username before signing out.
                AccountManager.onPasswordReset(user.getUsername());
                UserManager.getInstance().logOut();
                // RESULT_OK tells the caller the login has ended.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
