/*
 * Collects a password and its confirmation as one registration step. Tapping next validates the
 * password first, then checks that the confirmation matches, and on success hands the password to
 * RegisterActivity and shows RegisterPhoneFragment. Each failed check puts its message on the
 * matching TextInputLayout, and any edit in either field clears both messages. Back returns to
 * RegisterFragment.
 */
package com.cyterio.multi.module.user.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.module.user.InputValidator;
import com.cyterio.multi.module.user.RegisterActivity;

/**
 * 设置并获取用户输入的密码和确认密码
 */
public class RegisterPasswordFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, RegisterActivity.BackPressHandler {

    /**
     * Both EditTexts come from their TextInputLayouts in initViews, so each layout must wrap an
     * EditText.
     */
    private EditText passwordInput, confirmInput;
    private TextInputLayout passwordLayout, confirmLayout;
    /**
     * Set only after both checks pass, and read by proceed, so it holds the last accepted
     * password.
     */
    private String password;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_password, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        passwordLayout = view.findViewById(R.id.til_password);
        confirmLayout = view.findViewById(R.id.til_confirm_password);
        passwordInput = passwordLayout.getEditText();
        confirmInput = confirmLayout.getEditText();
    }

    @Override
    protected void initData() {
        bindListeners();
    }

    /**
     * Registers on passwordInput and confirmInput, so initViews must have set them first; the next
     * button is found through getView(), which must already exist.
     */
    private void bindListeners() {
        passwordInput.addTextChangedListener(this);
        confirmInput.addTextChangedListener(this);
        getView().findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the next button is bound to this listener, so every other id falls through to
        // default and does nothing.
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_next:
                submitPassword();
                break;
        }
    }

    private void submitPassword() {
        // Trimmed, so leading or trailing spaces never count toward the length passed to the
        // message.
        String password = passwordInput.getText().toString().trim();
        int error = InputValidator.validatePassword(password);
        // A nonzero code means the password failed; the confirmation is not checked until the
        // password itself passes.
        if (error != 0) {
            passwordLayout.setError(InputValidator.getPasswordMessage(error, password.length()));
            return;
        }
        String confirm = confirmInput.getText().toString().trim();
        error = InputValidator.validatePasswordMatch(password, confirm);
        if (error != 0) {
            confirmLayout.setError(InputValidator.getPasswordMatchMessage(error));
            return;
        }
        // The local of the same name shadows the field, so the field is assigned only here, after
        // validation.
        this.password = password;
        proceed();
    }

    private void proceed() {
        // The cast assumes the host activity is RegisterActivity.
        RegisterActivity activity = (RegisterActivity)getActivity();
        activity.setPassword(password);
        activity.showFragment(RegisterPhoneFragment.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so typing in either clears both errors; the emptiness
        // check avoids resetting a layout that shows no error.
        if (!TextUtils.isEmpty(passwordLayout.getError()))
            passwordLayout.setError("");
        if (!TextUtils.isEmpty(confirmLayout.getError()))
            confirmLayout.setError("");
    }

    @Override public void handleBackPress() {
        ((RegisterActivity) getActivity()).switchFragment(RegisterFragment.class);
    }
}
