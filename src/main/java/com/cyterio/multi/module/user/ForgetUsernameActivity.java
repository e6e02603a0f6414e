/*
 * Finds the usernames tied to a phone number in three steps. First an image captcha is loaded.
 * Next, the typed captcha is verified, and the token it returns is used to request an SMS code.
 * Last, the SMS code is verified before the cloud function "queryUsername" is called. Each
 * returned username becomes a FindUserView row under the result hint, and the view scrolls down to
 * it. The send-code button's text and enabled state are driven by the captcha callback, the SMS
 * request callback and a 60-second ResendTimer, and onDestroy cancels that timer.
 */
package com.cyterio.multi.module.user;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVCaptcha;
import com.avos.avoscloud.AVCaptchaDigest;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVSMS;
import com.avos.avoscloud.AVSMSOption;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.bumptech.glide.Glide;
import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.utils.DensityUtils;
import com.cyterio.multi.view.FindUserView;
import com.cyterio.multi.view.ProgressButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import common.ui.toast.ToastUtils;

public class ForgetUsernameActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout captchaLayout, phoneLayout, codeLayout;
    private ImageView captchaImage;
    private EditText captchaInput, codeInput, phoneInput;
    /**
     * Set by CaptchaCallback when a captcha image loads, and passed back when the typed captcha is
     * verified. It is null until the first load succeeds.
     */
    private AVCaptchaDigest captchaDigest;
    /**
     * Replaced each time a countdown starts. It is cancelled when the SMS request fails and when
     * the activity is destroyed.
     */
    private ResendTimer resendTimer;
    private ScrollView scrollView;
    private Button sendCodeButton;
    private ProgressButton searchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_username;
    }

    @Override
    protected void initViews() {
        scrollView = findViewById(R.id.scrollView);
        phoneLayout = findViewById(R.id.til_phone);
        captchaLayout = findViewById(R.id.til_captchaCode);
        captchaImage = findViewById(R.id.iv_captchaCode);
        sendCodeButton = findViewById(R.id.btn_code);
        codeLayout = findViewById(R.id.til_code);
        searchButton = findViewById(R.id.progressBtn_search);

        captchaInput = captchaLayout.getEditText();
        phoneInput = phoneLayout.getEditText();
        codeInput = codeLayout.getEditText();
    }

    @Override
    protected void setupActionBar( ActionBar ab) {
        ab.setTitle("找回用户名");
    }

    @Override
    protected void initData() {
        requestCaptcha();
        setupListeners();
    }

    private void requestCaptcha() {
        // The callback holds the activity only weakly, so a reply that arrives after the screen is
        // gone does nothing.
        AVCaptcha.requestCaptchaInBackground(null, new CaptchaCallback(this));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view attached to the window supplies a usable token; the send button is used
            // here.
            imm.hideSoftInputFromWindow(sendCodeButton.getWindowToken(), 0);
        }
    }

    private void setupListeners() {
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // One watcher is shared by the phone and captcha fields, so editing either one clears the
        // errors on both.
        TextWatcher watcher = new TextWatcher() {

            public void beforeTextChanged( CharSequence s, int start, int count, int after) {}

            public void onTextChanged( CharSequence s, int start, int before, int count) {}

            public void afterTextChanged( Editable s) {
                if (!TextUtils.isEmpty(captchaLayout.getError())) {
                    captchaLayout.setError("");
                }
                if (!TextUtils.isEmpty(phoneLayout.getError())) {
                    phoneLayout.setError("");
                }
            }
        };
        phoneInput.addTextChangedListener(watcher);
        captchaInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged( Editable s) {
                if (!TextUtils.isEmpty(codeLayout.getError())) {
                    codeLayout.setError("");
                }
                // Search is enabled only when the code field holds exactly 6 characters: 5 or 7
                // disable it. This also re-enables search after a successful lookup once the code
                // is edited back to 6 characters.
                searchButton.setEnabled(s.length() == 6);
            }
        });
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                ToastUtils.show("刷新中");
                requestCaptcha();
                break;
            case R.id.btn_code:
                verifyCaptcha();
                break;
            case R.id.progressBtn_search:
                searchButton.requestFocusFromTouch();
                submitSmsCode();
                break;
        }
    }

    /**
     * Checks the phone first and then the code. The first field that fails shows its error and
     * stops the submit; a result of 0 from InputValidator means the input is valid.
     */
    private void submitSmsCode() {
        final String phone = phoneInput.getText().toString().trim();
        int errorCode = InputValidator.validatePhone(phone);
        if (errorCode != 0) {
            phoneLayout.setError(InputValidator.getPhoneMessage(errorCode));
            return;
        }
        String code = codeInput.getText().toString().trim();
        errorCode = InputValidator.validatePresence(code);
        if (errorCode != 0) {
            codeLayout.setError(InputValidator.getPresenceMessage(errorCode));
            return;
        }

        // Status 1 holds the button in its progress state. Every outcome below, whether error,
        // empty result or success, sets it back to 0.
        searchButton.setStatus(1);

        AVSMS.verifySMSCodeInBackground(code, phone, new AVMobilePhoneVerifyCallback() {
            @Override
            public void done( AVException e) {
                if (AvErrorHandler.handleError(e)) {
                    searchButton.setStatus(0);
                    return;
                }
                hideKeyboard();
                // Usernames are looked up only after the SMS code is verified, using the phone
                // captured when the submit started.
                queryUsernames(phone);
            }
        });
    }

    private void queryUsernames( String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        AVCloud.callFunctionInBackground("queryUsername", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done( HashMap<String, Object> o, AVException e) {
                handleQueryResult(o, e);
            }

            public void handleQueryResult( HashMap<String, Object> object, AVException e) {
                if (AvErrorHandler.handleError(e)) {
                    searchButton.setStatus(0);
                    return;
                }
                // A null result or a missing "code" entry is treated as a generic failure and asks
                // the user to retry.
                if (object == null) {
                    searchButton.setStatus(0);
                    ToastUtils.show("异常请重试");
                    return;
                }
                Object obj = object.get("code");
                if (obj == null) {
                    searchButton.setStatus(0);
                    ToastUtils.show("异常请重试");
                    return;
                }

                int code = (int) obj;
                // Code 0 means the lookup ran, and "data" holds the list of usernames. Code 1
                // means too many requests. Any other code is shown in the toast, so code 3 gives a
                // toast containing "+3".
                if (code == 0) {
                    List<String> strings = (List<String>) object.get("data");
                    final TextView resultHint = findViewById(R.id.tv_result_hint);
                    if (strings == null || strings.isEmpty()) {
                        // 没有查到用户名
                        searchButton.setStatus(0);
                        resultHint.setText("该手机号未查询到用户名");
                    } else {
                        // 成功
                        View rootView = findViewById(R.id.ll_root);
                        LinearLayout parent = findViewById(R.id.ll_content);
                        // Makes the content at least as tall as the root minus 56 dp, so the view
                        // can scroll far enough to bring the hint near the top. For example, with
                        // a 1920 px root and 56 dp equal to 168 px, the minimum height is 1752 px.
                        parent.setMinimumHeight(rootView.getHeight() - DensityUtils.dpToPx(56.0F));
                        // Measurement is put off to a later UI-thread pass, after the rows below
                        // have been added. The scroll then animates scrollY to the hint's
                        // on-screen Y position over 500 ms.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                resultHint.getLocationOnScreen(location);
                                ObjectAnimator.ofInt(scrollView, "scrollY", location[1])
                                        .setDuration(500).start();
                            }
                        });

                        resultHint.setText("该手机号查询到以下用户名：");

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, DensityUtils.dpToPx(8.0F), 0, DensityUtils.dpToPx(8.0F));
                        // Each username gets its own FindUserView row with 8 dp top and bottom
                        // margins, appended to ll_content. Disabling search afterwards stops the
                        // same rows from being appended again.
                        for (String string : strings) {
                            parent.addView(new FindUserView(ForgetUsernameActivity.this.activity, string), layoutParams);
                        }

                        searchButton.setStatus(0);
                        searchButton.setEnabled(false);
                    }
                } else {
                    searchButton.setStatus(0);
                    if (code == 1) {
                        ToastUtils.show("过于频繁 请稍后再试");
                    } else {
                        ToastUtils.show("异常+" + code + " 请重试");
                    }
                }
            }
        });
    }

    /**
     * Validates the phone and then checks that the captcha is not empty. The send button is
     * disabled before the request so repeated taps cannot start a second verification.
     */
    private void verifyCaptcha() {
        final String phone = phoneInput.getText().toString().trim();
        int errorCode = InputValidator.validatePhone(phone);
        if (errorCode != 0) {
            phoneLayout.setError(InputValidator.getPhoneMessage(errorCode));
            return;
        }

        String captchaCode = captchaInput.getText().toString().trim();
        errorCode = InputValidator.validateNotEmpty(captchaCode);
        if (errorCode != 0) {
            captchaLayout.setError(InputValidator.getNotEmptyMessage(errorCode));
            return;
        }

        sendCodeButton.setEnabled(false);
        AVCaptcha.verifyCaptchaCodeInBackground(captchaCode, captchaDigest, new AVCallback() {
            @Override
            protected void internalDone0(  Object o,   AVException e) {
                // On success, the result is the validation token that the SMS request needs.
                handleCaptchaVerified((String) o, e);
            }

            protected void handleCaptchaVerified(final String token, final AVException e) {
                // Error code 800 is handled here by showing the error on the captcha field. Any
                // other error code is left to AvErrorHandler's default handling. The method
                // returns true whenever there was an error.
                boolean error = AvErrorHandler.handleErrorWith(e, new AvErrorHandler.CodeInterceptor() {
                    @Override
                    public boolean intercept( int code) {
                        if (code == 800) {
                            // 图形验证码错误
                            captchaLayout.setError(InputValidator.getCaptchaErrorMessage(e));
                            return true;
                        }
                        return false;
                    }
                });

                if (error) {
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setEnabled(true);
                    return;
                }
                // 请求短信验证码并开始倒计时
                requestSmsCode(token, phone);
                startCountdown();
                codeInput.setEnabled(true);
                codeInput.requestFocus();
            }
        });
    }

    public void requestSmsCode( String token, String phone) {
        AVSMSOption option = new AVSMSOption();
        // The template and signature names tell the SMS service which message to send. The token
        // proves that the captcha was passed.
        option.setTemplateName("forget_username");
        option.setSignatureName("multi");
        option.setValidationToken(token);
        AVSMS.requestSMSCodeInBackground(phone, option, new RequestMobileCodeCallback() {
            @Override
            public void done( AVException avException) {
                if (AvErrorHandler.handleError(avException)) {
                    // Cancels the running countdown so later ticks cannot overwrite the retry
                    // label set just below.
                    if (resendTimer != null) {
                        resendTimer.cancel();
                    }
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                }
            }
        });
    }

    private void startCountdown() {
        sendCodeButton.setEnabled(false);
        resendTimer = new ResendTimer();
        resendTimer.start();
    }

    @Override
    public void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    private static class CaptchaCallback extends AVCallback {
        private final WeakReference< ForgetUsernameActivity> activityRef;

        CaptchaCallback( ForgetUsernameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void internalDone0(  Object o,   AVException e) {
            onCaptchaLoaded((AVCaptchaDigest) o, e);
        }

        protected void onCaptchaLoaded( final AVCaptchaDigest avCaptchaDigest, final AVException e) {
            ForgetUsernameActivity activity = activityRef.get();
            // isDestroyed exists only from API 17, so older versions rely on the weak reference
            // alone.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
            // The digest is stored and the image loaded only when the request succeeded. On error,
            // the previous digest and image stay.
            if (!AvErrorHandler.handleError(e)) {
                activity.captchaDigest = avCaptchaDigest;
                Glide.with(activity).load(avCaptchaDigest.getUrl()).into(activity.captchaImage);
            }
        }
    }

    private class ResendTimer extends CountDownTimer {
        ResendTimer() {
            // Runs for 60 seconds and ticks once a second.
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick( long millisUntilFinished) {
            // Shows whole seconds left, truncated, so 42999 ms left shows as "42s".
            sendCodeButton.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is labelled for a retry and enabled again.
            sendCodeButton.setText("重新获取");
            sendCodeButton.setEnabled(true);
        }
    }
}
