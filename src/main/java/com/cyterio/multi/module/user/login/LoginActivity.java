/*
 * Runs a username/password login screen plus third-party logins, sends both to the shared
 * UserManager singleton, and reacts when UserManager reports a state change. initData wires the
 * listeners and registers a local broadcast receiver for third-party results. It can also start a
 * third-party login at once from an intent extra. Each user action first passes checkMaintenance,
 * whose flag is false until the throttled check's callback sets it. Password login stores the
 * validated credentials in fields that onStateChanged later reads when remembering the account.
 * onDestroy undoes the listener and receiver registrations made in initData.
 */
package com.cyterio.multi.module.user.login;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.database.AccountManager;
import com.cyterio.multi.module.login.LoginCallback;
import com.cyterio.multi.module.login.LoginFactory;
import com.cyterio.multi.module.login.LoginHandler;
import com.cyterio.multi.module.user.UserManager;
import common.ui.toast.ToastUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.user.ForgetPasswordActivity;
import com.cyterio.multi.module.user.ForgetUsernameActivity;
import com.cyterio.multi.module.user.InputValidator;
import com.cyterio.multi.module.user.UserHintAdapter;
import com.cyterio.multi.module.user.UserInfo;
import com.cyterio.multi.module.user.RegisterActivity;
import com.cyterio.multi.module.user.UserInfoActivity;
import com.cyterio.multi.utils.ThrottledCheck;
import com.cyterio.multi.view.ProgressButton;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, LoginCallback, UserManager.StateListener {

    private EditText usernameEdit, passwordEdit;
    private CheckBox rememberCheckBox;
    private ProgressButton loginButton;
    private TextInputLayout usernameLayout, passwordLayout;
    /**
     * Hold the last credentials that passed validation in attemptLogin; onStateChanged saves them
     * as a recent user, so they must be set before doLogin runs.
     */
    private String username, password;
    private TextView forgetPasswordView;
    private UserManager userManager;
    private ListPopupWindow accountPopup;
    /**
     * Replaced on every startThirdLogin call; onActivityResult forwards the matching result to
     * whichever handler was created last.
     */
    private LoginHandler thirdLoginAuth;
    private ThirdLoginReceiver thirdLoginReceiver;
    /**
     * goToUserInfo comes from the "go_user_info" extra; underMaintenance is set only by the
     * throttled check callback in initData.
     */
    private boolean goToUserInfo, underMaintenance;
    private ProgressDialog loadingDialog;
    private TextView forgetUsernameView;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Loaded once when the popup is first built; item clicks index into this same list that was
     * given to the adapter, so positions line up.
     */
    private List<UserInfo> accounts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        usernameLayout = findViewById(R.id.til_username);
        passwordLayout = findViewById(R.id.til_password);
        rememberCheckBox = findViewById(R.id.cb_remember);
        loginButton = findViewById(R.id.progressBtn_login);
        usernameEdit = usernameLayout.getEditText();
        passwordEdit = passwordLayout.getEditText();
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        forgetUsernameView = findViewById(R.id.tv_forget_username);
        forgetPasswordView.setPaintFlags(forgetPasswordView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetUsernameView.setPaintFlags(forgetUsernameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("登录");
    }

    @Override
    protected void initData() {
        // canExceed false marks maintenance and shows the notice immediately; every later action
        // re-reads the flag through checkMaintenance.
        ThrottledCheck.checkWithThrottle(new ThrottledCheck.ThrottleCallback() {
            @Override
            public void onResult(boolean canExceed) {
                underMaintenance = !canExceed;
                if (underMaintenance) {
                    checkMaintenance();
                }
            }
        });
        userManager = UserManager.getInstance();
        // Paired with removeStateListener in onDestroy; this one listener receives results for
        // both password and third-party logins.
        userManager.addStateListener(this);
        goToUserInfo = getIntent().getBooleanExtra("go_user_info", false);
        bindListeners();
        registerThirdLoginReceiver();
        // -1 means no automatic start; for example, a value of 2 starts the same flow as the
        // second third-party button.
        int platform = getIntent().getIntExtra("third_login", -1);
        if (platform != -1) {
            startThirdLogin(platform);
        }
    }

    private void registerThirdLoginReceiver() {
        // Registered on the application context; the receiver keeps only a weak reference to this
        // activity, and onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.appContext);
        thirdLoginReceiver = new ThirdLoginReceiver(this);
        localBroadcastManager.registerReceiver(thirdLoginReceiver, new IntentFilter("ThirdLogin"));
    }

    /**
     * Shows the notice as a side effect and returns the flag, so callers continue only when it
     * returns false.
     */
    private boolean checkMaintenance() {
        if (underMaintenance) {
            ToastUtils.show("系统维护中 暂停功能使用");
        }
        return underMaintenance;
    }

    private void bindListeners() {
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        forgetUsernameView.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_login_wechat).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        usernameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A lift whose x, in the field's own coordinates, lands inside the width of the
                    // end compound drawable counts as a tap on that icon. The code assumes the
                    // drawable exists; if it is null, this throws. Returning false lets the
                    // EditText still handle the touch normally.
                    if (event.getX() >= (usernameEdit.getWidth() -
                            usernameEdit.getCompoundDrawables()[2].getBounds().width())) {
                        toggleAccountPopup();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The popup is built lazily on the first icon tap, so saved accounts are read at that moment;
     * later taps only toggle visibility without reloading.
     */
    private void toggleAccountPopup() {
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            } else {
                accountPopup.show();
            }
        } else {
            initAccountPopup();
            accountPopup.show();
        }
    }

    private void initAccountPopup() {
        accounts = AccountManager.getAccounts();
        accountPopup = new ListPopupWindow(context);
        accountPopup.setAdapter(new UserHintAdapter(accounts, accountPopup));
        accountPopup.setAnchorView(usernameEdit);
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The username is always replaced; the password is filled only when one was saved,
                // otherwise whatever is already typed stays.
                usernameEdit.setText(accounts.get(position).username);
                String password = accounts.get(position).password;
                if (!TextUtils.isEmpty(password)) {
                    passwordEdit.setText(password);
                }
                accountPopup.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progressBtn_login:
                attemptLogin();
                break;
            case R.id.tv_forget_password:
                goForgetPassword();
                break;
            case R.id.tv_forget_username:
                goForgetUsername();
                break;
            case R.id.btn_register:
                goRegister();
                break;
            case R.id.btn_login_wechat:
                //微信
                startThirdLogin(1);
                break;
            case R.id.btn_login_qq:
                //QQ
                startThirdLogin(2);
                break;
            default:
                break;
        }
    }

    /**
     * 第三方登录
     */
    private void startThirdLogin(int platform) {
        // The loading dialog is shown before the handler starts; onStateChanged or onError
        // dismisses it later.
        if (!checkMaintenance()) {
            showLoadingDialog();
            // A new handler is created for each attempt, replacing any earlier one in
            // thirdLoginAuth.
            thirdLoginAuth = LoginFactory.createHandler(this, platform);
            thirdLoginAuth.login(this);
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("登录中");
        loadingDialog.show();
    }

    /**
     * 忘记账号
     */
    private void goForgetUsername() {
        if (!checkMaintenance()) {
            startActivity(new Intent(context, ForgetUsernameActivity.class));
        }
    }

    /**
     * 注册
     */
    private void goRegister() {
        if (!checkMaintenance()) {
            startActivity(new Intent(context, RegisterActivity.class));
            // Finishing means this screen is not left in the back stack behind registration.
            finish();
        }
    }

    /**
     * 登录操作
     */
    private void attemptLogin() {
        if (!checkMaintenance()) {
            //检查连续登录失败次数，锁定15分钟
            if (userManager.getFailCount() >= 5) {
                ToastUtils.show("已连续错误5次 请15分钟后再试");
            } else {
                // The username is checked first and the password only if the username passes, so
                // at most one field shows an error; a result of 0 means valid.
                String username = usernameEdit.getText().toString().trim();
                int validateResult = InputValidator.validateUsername(username);
                if (validateResult != 0) {
                    usernameLayout.setError(
                            InputValidator.getUsernameMessage(validateResult, username.length()));
                } else {
                    String password = passwordEdit.getText().toString().trim();
                    validateResult = InputValidator.validatePassword(password);
                    if (validateResult != 0) {
                        passwordLayout.setError(
                                InputValidator.getPasswordMessage(validateResult, password.length()));
                    } else {
                        // Fields are assigned only after both checks pass, so a failed validation
                        // leaves the previous values in place.
                        this.username = username;
                        this.password = password;
                        // Status 1 is set before the request starts; onStateChanged sets it back
                        // to 0 when the login fails with state 4.
                        loginButton.setStatus(1);
                        doLogin();
                    }
                }
            }
        }
    }

    private void doLogin() {
        userManager.logIn(username, password);
    }

    /**
     * 忘记密码
     */
    private void goForgetPassword() {
        if (!checkMaintenance()) {
            startActivity(new Intent(context, ForgetPasswordActivity.class));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in either field clears both error messages; the emptiness check skips disabling
        // when no error is showing.
        if (!TextUtils.isEmpty(usernameLayout.getError())) {
            usernameLayout.setErrorEnabled(false);
        }
        if (!TextUtils.isEmpty(passwordLayout.getError())) {
            passwordLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        // Only the third-party path shows this dialog; the null and isShowing checks let
        // password-login state changes pass through harmlessly.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        //1和5为登录成功，4为登录失败
        if (newState == 1
                || newState == 5) {
            // Only state 1, and only with the remember box ticked, saves the username/password
            // pair; state 5 never saves one.
            if (newState == 1
                    && rememberCheckBox.isChecked()) {
                userManager.addRecentUser(new UserInfo(username, password));
            }
            UserManager.getInstance().checkVipStatus();
            // Finishing waits for refreshVip's callback, so the toast and the optional jump to the
            // user-info screen happen only after it answers; the vip value is unused.
            UserManager.getInstance().refreshVip(new UserManager.VipStatusCallback() {
                @Override
                public void onVipStatus(boolean vip) {
                    ToastUtils.show("登录成功");
                    if (goToUserInfo) {
                        startActivity(new Intent(context, UserInfoActivity.class));
                    }
                    finish();
                }
            });
        } else if (newState == 4) {
            loginButton.setStatus(0);
            // The warning dialog appears only when the count is exactly 3 after a failure; the
            // limit of 5 is enforced separately in attemptLogin.
            if (userManager.getFailCount() == 3) {
                showLockedDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //第三方登录回调
        if (requestCode == 11101) {
            // Only this request code reaches the handler; every result, forwarded or not, still
            // goes to super afterwards.
            thirdLoginAuth.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        userManager.removeStateListener(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Balances the registration in initData so the manager drops its reference to the
        // receiver.
        localBroadcastManager.unregisterReceiver(thirdLoginReceiver);
        super.onDestroy();
    }

    private void showLockedDialog() {
        new AlertDialog.Builder(context)
                .setMessage("用户名或密码连续三次错误，如果在15分钟内，登录失败的次数大于5次，将临时锁定，15分钟后自动解锁。锁定期间，即使输入正确的验证信息也不允许登录。")
                .setPositiveButton(R.string.dialog_default_positive, null)
                .show();
    }

    @Override
    public void onSuccess(String platform, String unionId, HashMap<String, Object> params) {
        // The result of this call comes back through onStateChanged, which dismisses the loading
        // dialog.
        UserManager.getInstance().logInWithAuthData(platform, unionId, params);
    }

    @Override
    public void onError(int errorCode) {
        // Closes the dialog opened by startThirdLogin, then shows the message LoginFactory maps
        // from the code.
        loadingDialog.dismiss();
        ToastUtils.show(LoginFactory.getErrorMessage(errorCode));
    }
}
