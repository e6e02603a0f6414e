/*
 * Second step of the password reset. It loads a captcha image and verifies the typed captcha to
 * get a token. With that token it asks for an SMS code, sent to the phone of the CloudUser that
 * the first step stored in ForgetPasswordActivity. It then sends the username, the SMS code and
 * the new password to the "resetPass" cloud function, and finishes the activity on success.
 * captchaDigest is written by CaptchaCallback and read by verifyCaptcha. username is written by
 * verifyCaptcha and read by resetPassword, so a captcha must be loaded and verified before the
 * reset can be sent. A 60-second ResendTimer blocks the send button between SMS requests.
 */
package com.cyterio.multi.module.user.login.reset;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVCaptcha;
import com.avos.avoscloud.AVCaptchaDigest;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVSMS;
import com.avos.avoscloud.AVSMSOption;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.bumptech.glide.Glide;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.database.AccountManager;
import common.ui.toast.ToastUtils;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.user.ForgetPasswordActivity;
import com.cyterio.multi.module.user.InputValidator;
import com.cyterio.multi.module.user.RegisterActivity;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.view.ProgressButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The class itself is the TextWatcher for the password and confirmation fields. It also handles
 * back presses by returning to the check step.
 */
public class ResetPasswordFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        RegisterActivity.BackPressHandler {
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmLayout;
    private TextInputLayout captchaLayout;
    private TextInputLayout codeLayout;
    private EditText passwordInput;
    private EditText confirmInput;
    private EditText captchaInput;
    private EditText codeInput;
    private ProgressButton sendCodeButton;
    private ProgressButton finishButton;
    /**
     * Stays null until the first successful captcha check starts a countdown. Each later check
     * replaces it with a new timer.
     */
    private ResendTimer timer;
    /**
     * Copied from the activity's CloudUser in verifyCaptcha. resetPassword uses it later for the
     * request and for AccountManager.
     */
    private String username;
    /**
     * Set asynchronously by CaptchaCallback after each captcha load and refresh. verifyCaptcha
     * passes it to the server together with the typed code.
     */
    private AVCaptchaDigest captchaDigest;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resetting_password, container, false);
    }

    @Override
    protected void initViews(View parent, @Nullable Bundle savedInstanceState) {
        passwordLayout = parent.findViewById(R.id.til_password);
        confirmLayout = parent.findViewById(R.id.til_confirm_password);
        captchaLayout = parent.findViewById(R.id.til_captchaCode);
        codeLayout = parent.findViewById(R.id.til_code);
        sendCodeButton = parent.findViewById(R.id.progressBtn_code);
        finishButton = parent.findViewById(R.id.progressBtn_finish);

        passwordInput = passwordLayout.getEditText();
        confirmInput = confirmLayout.getEditText();
        captchaInput = captchaLayout.getEditText();
        codeInput = codeLayout.getEditText();
    }

    @Override
    protected void initData() {
        // The captcha request only starts here. Its result arrives later through CaptchaCallback,
        // which fills the image.
        refreshCaptcha();
        bindListeners();
    }

    private void bindListeners() {
        // getView() works here because the root view has already been created by this point.
        getView().findViewById(R.id.tv_refresh).setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
        confirmInput.addTextChangedListener(this);
        finishButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(captchaLayout.getError())) {
                    captchaLayout.setError("");
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(codeLayout.getError())) {
                            codeLayout.setError("");
                        }
                        // The finish button is enabled only while the code is exactly 6 characters
                        // long. Typing the sixth digit enables it, and deleting one disables it
                        // again.
                        finishButton.setEnabled(s.length() == 6);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progressBtn_finish:
                resetPassword();
                break;

            case R.id.progressBtn_code:
                verifyCaptcha();
                break;

            case R.id.tv_refresh:
                ToastUtils.show("\u5237\u65b0\u4e2d");
                refreshCaptcha();
                break;
        }
    }

    private void verifyCaptcha() {
        // Reads the user that ForgetPasswordCheckFragment passed to the activity with setUser.
        CloudUser user = ((ForgetPasswordActivity) getActivity()).getCloudUser();
        if (user == null) {
            ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
            return;
        }
        username = user.getUsername();
        final String phone = user.getPhone();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(phone)) {
            ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
            return;
        }

        final String captchaCode = captchaInput.getText().toString().trim();
        int error = InputValidator.validateNotEmpty(captchaCode);
        if (error != 0) {
            captchaLayout.setError(InputValidator.getNotEmptyMessage(error));
            return;
        }

        // The button stays disabled during verification. On failure it is re-enabled, and on
        // success startCountdown keeps it disabled.
        sendCodeButton.setEnabled(false);
        AVCaptcha.verifyCaptchaCodeInBackground(captchaCode, captchaDigest,
                new AVCallback<String>() {
                    @Override
                    protected void internalDone0(String captchaToken, AVException e) {
                        handleVerifyResult(captchaToken, e);
                    }

                    protected void handleVerifyResult(String captchaToken, final AVException e) {
                        // handleErrorWith returns true when there was an error. The interceptor
                        // returns true only for code 800, after putting the captcha error message
                        // on the captcha field. Any other code returns false from intercept.
                        if (AvErrorHandler.handleErrorWith(e, new AvErrorHandler.CodeInterceptor() {
                            @Override
                            public boolean intercept(int code) {
                                boolean intercept = false;
                                if (code == 800) {
                                    intercept = true;
                                    captchaLayout.setError(InputValidator.getCaptchaErrorMessage(e));
                                }
                                return intercept;
                            }
                        })) {
                            // On any verification failure the button gets its label back and is
                            // clickable again, so the user can retry.
                            sendCodeButton.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
                            sendCodeButton.setEnabled(true);
                        } else {
                            // The countdown starts as soon as the SMS request is sent, without
                            // waiting for its result. If the request later fails, its callback
                            // cancels the timer and re-enables the button.
                            requestSmsCode(captchaToken, username, phone);
                            startCountdown();
                            codeInput.setEnabled(true);
                            codeInput.requestFocus();
                        }
                    }
                });
    }

    private void resetPassword() {
        final String password = passwordInput.getText().toString().trim();
        // The password, the confirmation match and the SMS code are checked in that order. The
        // first failure sets its field error and stops.
        int error = InputValidator.validatePassword(password);
        if (error != 0) {
            passwordLayout.setError(InputValidator.getPasswordMessage(error, password.length()));
            return;
        }

        final String confirmation = confirmInput.getText().toString().trim();
        error = InputValidator.validatePasswordMatch(password, confirmation);
        if (error != 0) {
            confirmLayout.setError(InputValidator.getPasswordMatchMessage(error));
            return;
        }

        final String code = codeInput.getText().toString().trim();
        error = InputValidator.validatePresence(code);
        if (error != 0) {
            codeLayout.setError(InputValidator.getPresenceMessage(error));
            return;
        }

        // Stops the request when the activity no longer holds a user from the check step.
        if (((ForgetPasswordActivity) getActivity()).getCloudUser() == null) {
            ToastUtils.show("\u672a\u77e5\u9519\u8bef");
            return;
        }

        finishButton.setStatus(1);
        HashMap<String, String> params = new HashMap<>();
        // The username is lowercased to match the form sent in the check step.
        params.put("userName", username.toLowerCase());
        params.put("smsVerifyCode", code);
        params.put("newPass", password);
        AVCloud.callFunctionInBackground("resetPass", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap hashMap, AVException e) {
                handleResetResult(hashMap, e);
            }

            // Every failure path resets the finish button to status 0. On success it stays at
            // status 1 while the activity finishes.
            public void handleResetResult(HashMap<String, Object> map, AVException e) {
                if (AvErrorHandler.handleError(e)) {
                    finishButton.setStatus(0);
                    return;
                }

                if (map == null) {
                    finishButton.setStatus(0);
                    ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
                    return;
                }

                final Object codeObject = map.get("code");
                if (codeObject == null) {
                    finishButton.setStatus(0);
                    ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
                    return;
                }
                int code = (int) codeObject;
                switch (code) {
                    case 0:
                        // With code 0, "data" is a string. "true" means the reset worked, and
                        // "false" gets its own toast. An empty or any other value shows the
                        // generic toast.
                        String data = (String) map.get("data");
                        if (TextUtils.isEmpty(data)) {
                            finishButton.setStatus(0);
                            ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
                        } else if ("true".equals(data)) {
                            ToastUtils.show("\u91cd\u7f6e\u6210\u529f");
                            AccountManager.onPasswordReset(username);
                            // A screen closed meanwhile has nothing left to finish.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else if ("false".equals(data)) {
                            finishButton.setStatus(0);
                            ToastUtils.show("\u9a8c\u8bc1\u7801\u9519\u8bef");
                        } else {
                            finishButton.setStatus(0);
                            ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
                        }
                        break;

                    case 1:
                        finishButton.setStatus(0);
                        ToastUtils.show("\u8fc7\u4e8e\u9891\u7e41 \u8bf7\u7a0d\u540e\u518d\u8bd5");
                        break;

                    default:
                        finishButton.setStatus(0);
                        ToastUtils.show("\u5f02\u5e38" + '+' + code + " \u8bf7\u91cd\u8bd5");
                        break;
                }
            }
        });
    }

    /**
     * Sends the SMS with the "forget_password" template and the "multi" signature. The captcha
     * token is passed as the validation token, and the username goes into the template variables.
     * The callback acts only when AvErrorHandler reports an error: it stops the countdown and
     * re-enables the button.
     */
    public void requestSmsCode(String captchaToken, String username, String phone) {
        AVSMSOption smsOption = new AVSMSOption();
        smsOption.setTemplateName("forget_password");
        smsOption.setSignatureName("multi");
        smsOption.setValidationToken(captchaToken);
        Map<String, Object> envMap = new HashMap<>();
        envMap.put("username", username);
        smsOption.setEnvMap(envMap);
        AVSMS.requestSMSCodeInBackground(phone, smsOption, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (AvErrorHandler.handleError(e)) {
                    // The null check covers a failure that arrives when no countdown has been
                    // created.
                    if (timer != null) {
                        timer.cancel();
                    }
                    sendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
                    sendCodeButton.setEnabled(true);
                }
            }
        });
    }

    private void refreshCaptcha() {
        // Passes null options. The callback holds this fragment only through a weak reference.
        AVCaptcha.requestCaptchaInBackground(null, new CaptchaCallback(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by both password fields, so an edit in either one clears the errors on both.
        if (!TextUtils.isEmpty(passwordLayout.getError())) {
            passwordLayout.setError("");
        }

        if (!TextUtils.isEmpty(confirmLayout.getError())) {
            confirmLayout.setError("");
        }
    }

    @Override
    public void handleBackPress() {
        ((ForgetPasswordActivity) getActivity()).showFragment(ForgetPasswordCheckFragment.class);
    }

    private void startCountdown() {
        sendCodeButton.setEnabled(false);
        // Creates a fresh 60-second timer on each successful captcha check. The button stays
        // disabled until onFinish.
        timer = new ResendTimer();
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer stops its ticks from writing to a button whose view is being
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    private class ResendTimer extends CountDownTimer {
        ResendTimer() {
            // Runs for 60000 ms and ticks every 1000 ms.
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time. For example, 42500 ms gives 42, which
            // is shown as "42s".
            sendCodeButton.setText(String
                    .format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
            sendCodeButton.setEnabled(true);
        }
    }

    // Holds the fragment weakly so a late captcha response does not keep it alive.
    private static class CaptchaCallback extends AVCallback<AVCaptchaDigest> {
        private final WeakReference<ResetPasswordFragment> fragmentRef;

        @Override
        protected void internalDone0(AVCaptchaDigest captchaDigest, AVException e) {
            showCaptcha(captchaDigest, e);
        }

        CaptchaCallback(ResetPasswordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        protected void showCaptcha(AVCaptchaDigest digest, AVException e) {
            // Each guard returns without doing anything. The fragment may already be collected,
            // its activity may be gone or destroyed, or its view may be missing.
            ResetPasswordFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1) onward. On older
            // versions only a null activity is checked.
            if (activity == null ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && activity.isDestroyed()) {
                return;
            }
            // A detached fragment, or one whose view is gone, has no captcha image to fill.
            if (fragment.isDetached() || fragment.getView() == null) {
                return;
            }

            if (AvErrorHandler.handleError(e)) {
                return;
            }
            // Stores the digest for the next verifyCaptcha call, then loads the captcha image URL
            // into iv_captchaCode. Glide is tied to the fragment's lifecycle.
            fragment.captchaDigest = digest;
            Glide.with(fragment)
                    .load(digest.getUrl())
                    .into((ImageView) fragment.getView().findViewById(R.id.iv_captchaCode));
        }
    }
}
