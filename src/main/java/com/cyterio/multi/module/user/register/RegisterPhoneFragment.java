/*
 * Handles the phone step of registration with AVOSCloud captcha and SMS calls. On start it
 * requests an image captcha and loads it with Glide. The send-code button validates the phone and
 * captcha fields, verifies the captcha with the server, and uses the returned token to request an
 * SMS code while a 60-second countdown keeps the button disabled. Next is enabled only for a
 * six-character code; it verifies that code, stores the phone on RegisterActivity and opens
 * RegisteringFragment. captchaDigest, phoneNumber and userInfo are filled by earlier steps and
 * read by later ones, so the captcha must load before a code can be sent.
 */
package com.cyterio.multi.module.user.register;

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
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVSMS;
import com.avos.avoscloud.AVSMSOption;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.bumptech.glide.Glide;
import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.module.user.InputValidator;
import com.cyterio.multi.module.user.RegisterActivity;
import com.cyterio.multi.module.user.UserInfo;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.view.ProgressButton;
import common.ui.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegisterPhoneFragment extends BaseFragment implements View.OnClickListener, RegisterActivity.BackPressHandler {

    private TextInputLayout phoneLayout, codeLayout, captchaLayout;
    private ProgressButton sendCodeButton, nextButton;
    /**
     * Created anew on each successful captcha check and kept so a failed SMS request or
     * onDestroyView can cancel it.
     */
    private CodeCountdownTimer codeTimer;
    private EditText codeInput, phoneInput, captchaInput;
    /**
     * Saved in verifyCaptcha and reused by the SMS request and the SMS verification, so later
     * edits to the phone field do not change the number being verified.
     */
    private String phoneNumber;
    /**
     * Null until a captcha reply arrives; verifyCaptcha refuses to go on while it is null, and
     * each refresh replaces it.
     */
    private AVCaptchaDigest captchaDigest;
    /**
     * Fetched from RegisterActivity in verifyCaptcha; its username goes into the SMS env map.
     */
    private UserInfo userInfo;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_phone, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        phoneLayout = view.findViewById(R.id.til_phone);
        codeLayout = view.findViewById(R.id.til_code);
        captchaLayout = view.findViewById(R.id.til_captchaCode);
        nextButton = view.findViewById(R.id.progressBtn_next);
        sendCodeButton = view.findViewById(R.id.progressBtn_code);
        codeInput = codeLayout.getEditText();
        phoneInput = phoneLayout.getEditText();
        captchaInput = captchaLayout.getEditText();
    }

    @Override
    protected void initData() {
        bindListeners();
        // Listeners are bound before the captcha request so the refresh link works even while the
        // first image is loading.
        requestCaptcha();
    }

    private void requestCaptcha() {
        AVCaptcha.requestCaptchaInBackground(null, new CaptchaCallback(this));
    }

    /**
     * Static and holding the fragment weakly so a slow captcha request does not keep a closed
     * fragment alive; every reply is dropped once the fragment, its view or its activity is gone.
     */
    private static class CaptchaCallback extends AVCallback<AVCaptchaDigest> {
        private final WeakReference<RegisterPhoneFragment> fragmentRef;
        CaptchaCallback(RegisterPhoneFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override protected void internalDone0(AVCaptchaDigest avCaptchaDigest, AVException avException) {
            onCaptchaReceived(avCaptchaDigest, avException);
        }

        /**
         * Stops at the first failed check: fragment collected, no activity, activity destroyed
         * (isDestroyed exists only from API 17, so older devices skip that check), fragment
         * detached or view gone, or AvErrorHandler.handleError returning true. Only then is the
         * digest stored and its URL loaded into the captcha ImageView.
         */
        protected void onCaptchaReceived(AVCaptchaDigest captchaDigest, AVException e) {
            RegisterPhoneFragment fragment = fragmentRef.get();
            if(fragment == null) return;
            FragmentActivity activity = fragment.getActivity();
            if(activity == null) return;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
            if(fragment.isDetached() || fragment.getView() == null || AvErrorHandler.handleError(e)) return;
            fragment.captchaDigest = captchaDigest;
            Glide.with(fragment).load(captchaDigest.getUrl()).into((ImageView) fragment.getView().findViewById(R.id.iv_captchaCode));
        }
    }

    private void bindListeners() {
        View.OnClickListener listener = this;
        getView().findViewById(R.id.tv_refresh).setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        sendCodeButton.setOnClickListener(listener);
        // Shared by the phone and captcha fields, so an edit in either clears both of their
        // errors.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneLayout.getError()))
                    phoneLayout.setError("");
                if (!TextUtils.isEmpty(captchaLayout.getError()))
                    captchaLayout.setError("");
            }
        };
        phoneInput.addTextChangedListener(watcher);
        captchaInput.addTextChangedListener(watcher);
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
                // Next is enabled only at exactly six characters: five leaves it disabled, six
                // enables it, and a seventh disables it again.
                nextButton.setEnabled(s.length() == 6);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_refresh:
                ToastUtils.show("刷新中");
                // Replaces captchaDigest when the reply arrives, so any older captcha text no
                // longer matches.
                requestCaptcha();
                break;
            case R.id.progressBtn_code:
                verifyCaptcha();
                break;
            case R.id.progressBtn_next:
                submitSmsCode();
                break;
        }
    }

    private void verifyCaptcha() {
        // Null means no captcha reply has arrived yet or the last request failed.
        if (captchaDigest == null) {
            ToastUtils.show("失败请重试");
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        int error = InputValidator.validatePhone(phone);
        if (error != 0) {
            phoneLayout.setError(InputValidator.getPhoneMessage(error));
            return;
        }
        final String code = captchaInput.getText().toString().trim();
        error = InputValidator.validateNotEmpty(code);
        if (error != 0) {
            captchaLayout.setError(InputValidator.getNotEmptyMessage(error));
            return;
        }
        // The username is checked here, before any network call, because requestSmsCode puts it in
        // the SMS env map.
        userInfo = ((RegisterActivity) getActivity()).getUserInfo();
        if(TextUtils.isEmpty(userInfo.username)){
            ToastUtils.show("用户名异常 请重新设置");
            return;
        }
        // Stored before the captcha request so requestSmsCode, which runs in the callback, sends
        // to this number.
        phoneNumber = phone;
        AVCaptcha.verifyCaptchaCodeInBackground(code, captchaDigest, new AVCallback<String>() {
            @Override protected void internalDone0(String s, AVException avException) {
                handleVerify(s, avException);
            }

            protected void handleVerify(String captchaToken, final AVException avException) {
                // The interceptor claims code 800 by setting an error on the captcha field and
                // returning true, and returns false for other codes; a true result from
                // handleErrorWith ends the flow here.
                if (AvErrorHandler.handleErrorWith(avException, new AvErrorHandler.CodeInterceptor() {
                    @Override
                    public boolean intercept(int code) {
                        if(code == 800){
                            captchaLayout.setError(InputValidator.getCaptchaErrorMessage(avException));
                            return true;
                        }
                        return false;
                    }
                }))
                    return;
                // The countdown starts without waiting for the SMS result; if that request fails,
                // its callback cancels the timer and restores the button.
                requestSmsCode(captchaToken);
                startCountdown();
                codeInput.setEnabled(true);
                codeInput.requestFocus();
            }
        });
    }

    private void startCountdown() {
        // Disabled here, the button turns back on only in onFinish or when the SMS request fails.
        sendCodeButton.setEnabled(false);
        codeTimer = new CodeCountdownTimer();
        codeTimer.start();
    }

    /**
     * Sends the bind_phone template under the multi signature, with the captcha token as
     * validation, to phoneNumber; the username is passed through the env map.
     */
    public void requestSmsCode(String captchaToken) {
        AVSMSOption option = new AVSMSOption();
        option.setTemplateName("bind_phone");
        option.setSignatureName("multi");
        option.setValidationToken(captchaToken);
        Map<String, Object> envMap = new HashMap<>();
        envMap.put("username", userInfo.username);
        option.setEnvMap(envMap);
        AVSMS.requestSMSCodeInBackground(phoneNumber, option, new RequestMobileCodeCallback() {
            @Override public void done(AVException e) {
                // A true result means the request failed: cancelling the timer keeps onFinish and
                // later ticks from running, so the button is restored here instead.
                if(AvErrorHandler.handleError(e)){
                    if(codeTimer != null) {
                        codeTimer.cancel();
                    }
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                }
            }
        });
    }

    private void openRegisteringPage(){
        ((RegisterActivity) getActivity()).showFragment(RegisteringFragment.class);
    }

    private void submitSmsCode() {
        String code = codeInput.getText().toString().trim();
        // Only checks that the code is present; the six-character rule is enforced by enabling
        // next in the code watcher.
        int error = InputValidator.validatePresence(code);
        if (error != 0) {
            codeLayout.setError(InputValidator.getPresenceMessage(error));
            return;
        }
        // Status 1 shows progress until the verify callback sets status 0 again.
        nextButton.setStatus(1);
        AVSMS.verifySMSCodeInBackground(code, phoneNumber, new AVMobilePhoneVerifyCallback() {
            @Override public void done(AVException e) {
                nextButton.setStatus(0);
                if(AvErrorHandler.handleError(e)) return;
                // A screen closed meanwhile has no next step to show.
                if(getActivity() == null) return;
                ((RegisterActivity)getActivity()).setPhone(phoneNumber);
                openRegisteringPage();
            }
        });
    }

    @Override public void handleBackPress() {
        ((RegisterActivity) getActivity()).switchFragment(RegisterPasswordFragment.class);
    }

    private class CodeCountdownTimer extends CountDownTimer {

        CodeCountdownTimer() {
            // Sixty seconds in one-second steps. onTick shows whole seconds left, for example
            // 59400 ms / 1000 = 59, shown as "59s".
            super(60000L, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Same text and state as after a failed SMS request, so a new code can be asked for.
            sendCodeButton.setText("重新获取");
            sendCodeButton.setEnabled(true);
        }
    }

    @Override public void onDestroyView() {
        // Cancelled before the view goes away so no tick or finish updates sendCodeButton
        // afterward.
        if (codeTimer != null)
            codeTimer.cancel();
        super.onDestroyView();
    }
}
