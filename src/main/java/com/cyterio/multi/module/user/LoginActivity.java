/*
 * Runs the login screen. It validates the typed username and password, passes them to
 * LoginPresenter, and reacts to the presenter's result callback. A SystemStatus listener keeps a
 * maintenance flag current, and while that flag is set the register, forgot-password and login
 * actions each stop with a toast. A dropdown on the username field lists saved accounts from
 * AccountStore and fills both fields when one is picked.
 */
package com.cyterio.multi.module.user;

import common.ui.toast.ToastUtils;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.status.SystemStatus;
import com.cyterio.multi.account.AccountStore;
import com.cyterio.multi.R;
import com.cyterio.multi.view.ProgressButton;

import java.util.List;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, LoginPresenter.LoginCallback {

	private TextInputLayout usernameLayout;
	private TextInputLayout passwordLayout;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private ProgressButton loginButton;
	private ListPopupWindow accountPopup;
	private AppCompatCheckedTextView rememberCheck;

	/**
	 * Set together with password only after both pass validation, so onLoginResult saves exactly
	 * the pair that was submitted.
	 */
	private String username;
	private String password;

	private LoginPresenter loginPresenter;
	/**
	 * False until SystemStatus reports a change; the listener stores the negation of the reported
	 * status, so status true means the system is available.
	 */
	private boolean inMaintenance;
	/**
	 * Fetched only when the popup is first built; item click positions index into this list.
	 */
	private List<Account> accountList;
	private SystemStatus.StatusListener statusListener;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		usernameLayout = (TextInputLayout) findViewById(R.id.til_username);
		passwordLayout = (TextInputLayout) findViewById(R.id.til_password);
		rememberCheck = (AppCompatCheckedTextView) findViewById(R.id.ctv_remember);
		loginButton = (ProgressButton) findViewById(R.id.progressBtn_login);

		usernameEdit = usernameLayout.getEditText();
		passwordEdit = passwordLayout.getEditText();
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setTitle("登录");
	}

	@Override
	protected void initData() {
		setupUserSystemLink();

		// Kept in a field so onDestroy can remove the same listener instance.
		statusListener = new SystemStatus.StatusListener() {
			@Override
			public void onStatusChanged(boolean status) {
				inMaintenance = !status;
				if (inMaintenance) {
					// The toast appears as soon as maintenance starts; a return to service only
					// clears the flag.
					checkMaintenance();
				}
			}
		};
		SystemStatus.addListener(statusListener);

		bindListeners();
	}

	/**
	 * 用户系统说明链接
	 */
	private void setupUserSystemLink() {
		TextView link = (TextView) findViewById(R.id.tv_user_system);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				"· 与Orbit星云用户系统通用");
		// Underlines characters 3 to 13, because the end index 14 is exclusive, so the leading
		// bullet, the space and the first character stay plain.
		builder.setSpan(new UnderlineSpan(), 3, 14,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		link.setText(builder);
		link.setOnClickListener(this);
	}

	/**
	 * 检查是不是在维护
	 *
	 * @return 维护则返回true 否则返回false
	 */
	private boolean checkMaintenance() {
		if (inMaintenance) {
			ToastUtils.showToast("系统维护中 暂停功能使用");
		}

		return inMaintenance;
	}

	private void bindListeners() {
		usernameEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		rememberCheck.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		usernameEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Treats an ACTION_UP within the right compound drawable's width of the
					// field's right edge as a tap on the dropdown icon. Both are in the field's
					// own coordinates; it assumes a right drawable is set, otherwise the array
					// element is null.
					if (event.getX() >= (usernameEdit.getWidth() - usernameEdit
							.getCompoundDrawables()[2].getBounds().width())) {
						toggleAccountPopup();
						return true;
					}
				}

				return false;
			}
		});
	}

	/**
	 * The popup is built lazily on the first tap and reused afterwards, so each later tap only
	 * flips its visibility.
	 */
	private void toggleAccountPopup() {
		if (accountPopup != null) {
			if (accountPopup.isShowing()) {
				accountPopup.dismiss();
			} else {
				accountPopup.show();
			}
		} else {
			createAccountPopup();
			accountPopup.show();
		}
	}

	private void createAccountPopup() {
		accountList = AccountStore.getAccounts();
		accountPopup = new ListPopupWindow(context);
		AccountAdapter adapter = new AccountAdapter(accountList, accountPopup);
		accountPopup.setAdapter(adapter);
		accountPopup.setAnchorView(usernameEdit);
		accountPopup
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						usernameEdit.setText(accountList.get(position).username);
						String pwd = accountList.get(position).password;
						// An account saved without a password fills only the username and leaves
						// the password field as it is.
						if (!TextUtils.isEmpty(pwd)) {
							passwordEdit.setText(pwd);
						}
						accountPopup.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			openRegister();
			break;
		case R.id.ctv_remember:
			toggleRemember();
			break;
		case R.id.progressBtn_login:
			attemptLogin();
			break;
		case R.id.tv_forget:
			openForgetPassword();
			break;
		case R.id.tv_user_system:
			openUserSystem();
		}
	}

	private void openUserSystem() {
		startActivity(new Intent(context, UserSystemActivity.class));
	}

	/**
	 * 打开注册页面
	 */
	private void openRegister() {
		if (!checkMaintenance()) {
			startActivity(new Intent(context, RegisterActivity.class));
			// The login screen closes when register opens, whereas forgot-password leaves it on
			// the back stack.
			finish();
		}
	}

	private void toggleRemember() {
		rememberCheck.setChecked(!rememberCheck.isChecked());
	}

	/**
	 * 尝试登录操作
	 */
	private void attemptLogin() {
		if (checkMaintenance()) {
			return;
		}
		// Fetched on each attempt and kept in the field so submitLogin, onLoginResult and the
		// detach calls use the same presenter.
		loginPresenter = LoginPresenter.getInstance();
		int failCount = loginPresenter.getFailCount();
		// With 5 or more recorded failures the attempt stops before validation and the presenter
		// is locked; for example, after a fifth failed result the next tap lands here.
		if (failCount >= 5) {
			ToastUtils.showToast("已连续错误5次 请15分钟后再试");
			loginPresenter.lock();
			return;
		}
		String username = usernameEdit.getText().toString().trim();
		// A code of 0 means valid; any other code becomes a message, built from the code and the
		// input length, on the matching layout. The password is checked only once the username
		// passes.
		int errorCode = LoginValidator.validateUsername(username);
		if (errorCode != 0) {
			usernameLayout.setError(LoginValidator.getUsernameError(errorCode,
					username.length()));
		} else {
			String password = passwordEdit.getText().toString().trim();
			errorCode = LoginValidator.validatePassword(password);
			if (errorCode != 0) {
				passwordLayout.setError(LoginValidator.getPasswordError(
						errorCode, password.length()));
			} else {
				this.username = username;
				this.password = password;
				// Status 1 is set before submitting; onLoginResult sets it back to 0 on failure,
				// and on success the screen finishes instead.
				loginButton.setStatus(1);
				submitLogin();
			}
		}
	}

	/**
	 * 提交登录
	 */
	private void submitLogin() {
		// Attaching here means the presenter only delivers results while this screen is
		// registered; onBackPressed and onDestroy detach it.
		loginPresenter.attach(this);
		loginPresenter.login(username, password);
	}

	/**
	 * 打开忘记密码页面
	 */
	private void openForgetPassword() {
		if (!checkMaintenance()) {
			startActivity(new Intent(context, ForgetPasswordActivity.class));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves both fields, so an edit in either field clears both error messages.
		if (!TextUtils.isEmpty(usernameLayout.getError())) {
			usernameLayout.setError("");
		}

		if (!TextUtils.isEmpty(passwordLayout.getError())) {
			passwordLayout.setError("");
		}
	}

	@Override
	public void onBackPressed() {
		// Still null if no attempt got past the maintenance check, since the presenter is only
		// fetched in attemptLogin.
		if (loginPresenter != null) {
			loginPresenter.detach(this);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Neither SystemStatus nor the presenter keeps this screen once it is closed.
		SystemStatus.removeListener(statusListener);
		if (loginPresenter != null) {
			loginPresenter.detach(this);
		}
		super.onDestroy();
	}

	/**
	 * 检查登录结果
	 */
	@Override
	public void onLoginResult(int result) {
		// Result 1 is success; only then, and only with remember checked, is the submitted pair
		// saved before the user info screen opens.
		if (result == 1) {
			if (rememberCheck.isChecked()) {
				loginPresenter.saveAccount(new Account(username, password));
			}
			ToastUtils.showToast("登录成功");
			startActivity(new Intent(context, UserInfoActivity.class));
			finish();
		} else {
			loginButton.setStatus(0);

			// Result 4 together with exactly 3 recorded failures shows the lock warning at the
			// third failure; any other failure only resets the button.
			if (result == 4
					&& loginPresenter.getFailCount() == 3) {
				showLockedDialog();
			}
		}
	}

	private void showLockedDialog() {
		new AlertDialog.Builder(context)
				.setMessage(
						"用户名或密码连续三次错误，如果在15分钟内，登录失败的次数大于5次，将临时锁定，15分钟后自动解锁。锁定期间，即使输入正确的验证信息也不允许登录。")
				.setPositiveButton(R.string.dialog_default_positive, null)
				.show();
	}

}
