/*
 * Performs the last registration step: on opening it signs up the user held by RegisterActivity,
 * and on success records an analytics event, registers as a UserManager state listener and logs in
 * with the same username and password. A sign-up error shows its message and a retry button, which
 * starts sign-up again. Login state 1 opens UserInfoActivity and finishes the register activity;
 * state 4 shows a toast and finishes it. The loading flag blocks back while a request runs.
 */
package com.cyterio.multi.module.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.module.user.InputValidator;
import com.cyterio.multi.module.user.RegisterActivity;
import com.cyterio.multi.module.user.UserInfo;
import com.cyterio.multi.module.user.UserInfoActivity;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.utils.ErrorReporter;
import common.ui.toast.ToastUtils;

import java.util.Properties;

public class RegisteringFragment extends BaseFragment implements View.OnClickListener, UserManager.StateListener, RegisterActivity.BackPressHandler{

    private View loadingView, retryButton;
    /**
     * Starts true because registration begins as soon as the page opens; it is cleared on a sign-up
     * error and set again by retry, so back is blocked during each request and login.
     */
    private boolean loading = true;
    /**
     * Cached in initData because onStateChanged uses it to start the next screen and to finish.
     */
    private RegisterActivity activity;
    private TextView errorText;
    private UserInfo userInfo;
    private UserManager userManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registering, container, false);
    }


    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.fl_loading);
        errorText = view.findViewById(R.id.tv_error);
        retryButton = view.findViewById(R.id.btn_retry);
    }

    @Override
    protected void initData() {
        activity = (RegisterActivity) getActivity();
        userInfo = activity.getUserInfo();
        userManager = UserManager.getInstance();
        // Sign-up starts as soon as data is set up, before the retry button is even bound.
        startRegistration();
        bindRetry();
    }

    private void bindRetry() {
        retryButton.setOnClickListener(this);
    }

    private void startRegistration(){
        loadingView.setVisibility(View.VISIBLE);//start loading
        loading = true;
        userManager.signUp(userInfo, new UserManager.SignUpListener() {
            @Override public void onSignUpSuccess() {
                reportSuccess();
                // The listener is added only after sign-up succeeds, so only state changes from
                // this login reach onStateChanged.
                userManager.addStateListener(RegisteringFragment.this);
                userManager.logIn(userInfo.username,userInfo.password);
            }

            @Override public void onSignUpError(int errorCode) {
                // The error path is the only place loading is cleared, which lets back leave this
                // page.
                errorText.setText(InputValidator.getSignUpMessage(errorCode));
                loadingView.setVisibility(View.GONE);
                loading = false;
                retryButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void reportSuccess() {
        Properties eventProperties = new Properties();
        eventProperties.setProperty("node", "注册成功");
        // Reports the successful sign-up under the download_to_pay event with a node property.
        ErrorReporter.trackEvent("download_to_pay", eventProperties);
    }

    @Override public void handleBackPress() {
        // While loading, back only shows a toast; otherwise it returns to the phone step.
        if(loading) ToastUtils.show("请等待");
        else {
            ((RegisterActivity) getActivity()).switchFragment(RegisterPhoneFragment.class);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_retry:
                // Hidden before restarting so it cannot be tapped again while this request runs.
                retryButton.setVisibility(View.GONE);
                startRegistration();
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Any state other than 1 and 4 is ignored.
        if(state == 1){
            // The VIP check is started before UserInfoActivity opens and the register activity
            // finishes.
            UserManager.getInstance().checkVipStatus();
            Intent intent = new Intent(context, UserInfoActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
        else if(state == 4){
            ToastUtils.show("自动登录失败 请手动登录");
            activity.finish();//手动登录
        }
    }

    @Override public void onDestroy() {
        // Removes the listener added after sign-up so UserManager stops calling a destroyed
        // fragment.
        userManager.removeStateListener(this);
        super.onDestroy();
    }
}
