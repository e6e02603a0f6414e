package com.cyterio.multi.module.user;

import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVCaptcha;
import com.avos.avoscloud.AVCaptchaDigest;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVSMS;
import com.avos.avoscloud.AVSMSOption;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.view.ProgressButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import common.ui.toast.ToastUtils;

/**
 * Binds another phone to the signed-in user: image captcha, then an SMS code to the new number
 * (template bind_phone, as at sign-up), then the phone is saved on the user.
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout phoneLayout, captchaLayout, codeLayout;
    private EditText codeInput;
    private ProgressButton sendCodeButton, confirmButton;
    private AVCaptchaDigest captchaDigest;
    private String phone;
    /**
     * Each SMS request starts a new countdown.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initViews() {
        phoneLayout = findViewById(R.id.til_phone);
        captchaLayout = findViewById(R.id.til_captchaCode);
        codeLayout = findViewById(R.id.til_code);
        codeInput = codeLayout.getEditText();
        sendCodeButton = findViewById(R.id.progressBtn_code);
        confirmButton = findViewById(R.id.progressBtn_confirm);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("修改手机号");
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only at exactly 6 characters.
                confirmButton.setEnabled(s.length() == 6);
            }
        });
        // A captcha is loaded as soon as the screen opens.
        requestCaptcha();
    }

    private void requestCaptcha() {
        AVCaptcha.requestCaptchaInBackground(null, new AVCallback<AVCaptchaDigest>() {
            @Override
            protected void internalDone0(AVCaptchaDigest digest, AVException e) {
                // The reply may arrive after the activity is gone; Glide cannot load into a
                // destroyed activity.
                if (isDestroyed() || AvErrorHandler.handleError(e)) {
                    return;
                }
                // A refresh replaces the digest, so the typed code must match the latest image.
                captchaDigest = digest;
                Glide.with(activity).load(digest.getUrl()).into((ImageView) findViewById(R.id.iv_captchaCode));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                requestCaptcha();
                break;
            case R.id.progressBtn_code:
                verifyCaptcha();
                break;
            case R.id.progressBtn_confirm:
                submitCode();
                break;
        }
    }

    private void verifyCaptcha() {
        phoneLayout.setError(null);
        captchaLayout.setError(null);
        final String newPhone = phoneLayout.getEditText().getText().toString().trim();
        int error = InputValidator.validatePhone(newPhone);
        if (error != 0) {
            phoneLayout.setError(InputValidator.getPhoneMessage(error));
            return;
        }
        String captchaCode = captchaLayout.getEditText().getText().toString().trim();
        error = InputValidator.validateNotEmpty(captchaCode);
        if (error != 0) {
            captchaLayout.setError(InputValidator.getNotEmptyMessage(error));
            return;
        }
        // No captcha loaded yet, so there is nothing to check the code against.
        if (captchaDigest == null) {
            ToastUtils.show("失败请重试");
            return;
        }
        // Blocks a second request while verifying; re-enabled on error or when the countdown ends.
        sendCodeButton.setEnabled(false);
        AVCaptcha.verifyCaptchaCodeInBackground(captchaCode, captchaDigest, new AVCallback<String>() {
            @Override
            protected void internalDone0(String token, final AVException e) {
                if (AvErrorHandler.handleErrorWith(e, new AvErrorHandler.CodeInterceptor() {
                    @Override
                    public boolean intercept(int code) {
                        // Error 800 is shown at the captcha field; any other error goes to the
                        // handler's default.
                        if (code == 800) {
                            captchaLayout.setError(InputValidator.getCaptchaErrorMessage(e));
                            return true;
                        }
                        return false;
                    }
                })) {
                    sendCodeButton.setEnabled(true);
                    return;
                }
                // Stored only once the captcha passes; the SMS and its check use this number, so
                // later edits to the field are ignored.
                phone = newPhone;
                // The token proves to the SMS request that the captcha passed.
                requestSmsCode(token);
                codeInput.setEnabled(true);
                codeInput.requestFocus();
            }
        });
    }

    private void requestSmsCode(String token) {
        AVSMSOption option = new AVSMSOption();
        option.setTemplateName("bind_phone");
        option.setSignatureName("multi");
        option.setValidationToken(token);
        Map<String, Object> envMap = new HashMap<>();
        // The template is filled with the signed-in username.
        envMap.put("username", UserManager.getInstance().getCurrentUser().getUsername());
        option.setEnvMap(envMap);
        // 60 seconds in 1-second ticks; 59000 ms left shows "59s". onFinish allows a resend.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText("重新获取");
                sendCodeButton.setEnabled(true);
            }
        }.start();
        // On failure the countdown stops early and a resend is allowed at once.
        AVSMS.requestSMSCodeInBackground(phone, option, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (AvErrorHandler.handleError(e)) {
                    timer.cancel();
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                }
            }
        });
    }

    private void submitCode() {
        final CloudUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            ToastUtils.show("用户状态异常");
            return;
        }
        confirmButton.setStatus(1);
        // Checked against the number stored at captcha time, not the field's current text.
        AVSMS.verifySMSCodeInBackground(codeInput.getText().toString().trim(), phone,
                new AVMobilePhoneVerifyCallback() {
                    @Override
                    public void done(AVException e) {
                        if (AvErrorHandler.handleError(e)) {
                            confirmButton.setStatus(0);
                            return;
                        }
                        // The phone is saved only after the SMS code matches.
                        user.updatePhone(user.getObjectId(), phone, new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                confirmButton.setStatus(0);
                                if (AvErrorHandler.handleError(e)) {
                                    return;
                                }
                                // The signed-in user object is a copy; it shows the new phone too.
                                user.setPhone(phone);
                                ToastUtils.show("修改成功");
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not touch views after the screen closes.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
