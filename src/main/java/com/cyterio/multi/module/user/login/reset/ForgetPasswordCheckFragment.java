/*
 * Collects a username and a phone number, checks them locally and then asks the cloud function
 * "checkUserNameAndPhone" whether they match one account. On a match it stores the returned
 * CloudUser in the hosting ForgetPasswordActivity and switches that activity to
 * ResetPasswordFragment. initViews fills the view fields that bindListeners later uses, so it must
 * run before initData. Every server reply is handled inside the anonymous callback created in
 * submitCheck.
 */
package com.cyterio.multi.module.user.login.reset;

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

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.cyterio.multi.base.BaseFragment;
import common.ui.toast.ToastUtils;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.user.ForgetPasswordActivity;
import com.cyterio.multi.module.user.InputValidator;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.view.ProgressButton;

import java.util.HashMap;

public class ForgetPasswordCheckFragment extends BaseFragment implements View.OnClickListener {
    private TextInputLayout usernameLayout;
    private TextInputLayout phoneLayout;
    private ProgressButton nextButton;
    private EditText usernameInput;
    private EditText phoneInput;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_password_check, container, false);
    }

    @Override
    protected void initViews(View parent, @Nullable Bundle savedInstanceState) {
        usernameLayout = parent.findViewById(R.id.til_username);
        phoneLayout = parent.findViewById(R.id.til_phone);
        nextButton = parent.findViewById(R.id.progressBtn_next);
        // The input fields come from the wrapping TextInputLayouts, so each layout in the XML must
        // contain an EditText.
        usernameInput = usernameLayout.getEditText();
        phoneInput = phoneLayout.getEditText();
    }

    @Override
    protected void initData() {
        bindListeners();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        // One watcher is shared by both inputs, so typing in either field clears the error shown
        // on both.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check skips setError when no error is shown. Clearing uses an empty string
                // rather than null.
                if (!TextUtils.isEmpty(phoneLayout.getError())) {
                    phoneLayout.setError("");
                }
                if (!TextUtils.isEmpty(usernameLayout.getError())) {
                    usernameLayout.setError("");
                }
            }
        };
        usernameInput.addTextChangedListener(watcher);
        phoneInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.progressBtn_next:
                submitCheck();
                break;
        }
    }

    private void navigateToReset() {
        ((ForgetPasswordActivity) getActivity()).showFragment(ResetPasswordFragment.class);
    }

    private void submitCheck() {
        final String username = usernameInput.getText().toString().trim();
        // A non-zero result is an error code, which is turned into the field message together with
        // the length. The username is checked before the phone, and each failure returns, so at
        // most one field shows an error per click.
        int error = InputValidator.validateUsername(username);
        if (error != 0) {
            usernameLayout.setError(InputValidator.getUsernameMessage(error, username.length()));
            return;
        }
        final String phone = phoneInput.getText().toString().trim();
        error = InputValidator.validatePhone(phone);
        if (error != 0) {
            phoneLayout.setError(InputValidator.getPhoneMessage(error));
            return;
        }

        // Status 1 stays set while the request runs, and handleCheckResult sets it back to 0
        // before it looks at any outcome.
        nextButton.setStatus(1);
        HashMap<String, String> params = new HashMap<>();
        // The username is lowercased, so the lookup ignores the case the user typed. The phone is
        // sent trimmed but otherwise as entered.
        params.put("userName", username.toLowerCase());
        params.put("phoneNo", phone);
        AVCloud.callFunctionInBackground("checkUserNameAndPhone", params,
                new FunctionCallback<HashMap>() {
                    @Override
                    public void done(HashMap hashMap, AVException e) {
                        handleCheckResult(hashMap, e);
                    }

                    // The checks run in order. AvErrorHandler gets the exception first and returns
                    // true when it has handled one. A null map or a missing "code" then shows the
                    // same toast. Only a code of 0 can lead to the next screen.
                    public void handleCheckResult(HashMap<String, Object> map, AVException e) {
                        nextButton.setStatus(0);
                        if (AvErrorHandler.handleError(e)) {
                            return;
                        }
                        if (map == null) {
                            ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
                            return;
                        }

                        final Object codeObject = map.get("code");
                        if (codeObject == null) {
                            ToastUtils.show("\u5f02\u5e38\u8bf7\u91cd\u8bd5");
                            return;
                        }

                        // The cast expects the "code" entry to be an Integer.
                        int code = (int) codeObject;
                        switch (code) {
                            case 0:
                                // A code of 0 with no "data" entry means the pair matched no user,
                                // and only a toast is shown.
                                CloudUser user = (CloudUser) map.get("data");
                                if (user == null) {
                                    ToastUtils.show("\u7528\u6237\u540d\u6216\u624b\u673a\u53f7\u9519\u8bef");
                                } else if (getActivity() != null) {
                                    // A screen closed meanwhile has no next step to show.
                                    ((ForgetPasswordActivity) getActivity()).setUser(user);
                                    navigateToReset();
                                }

                                break;

                            case 1:
                                ToastUtils.show("\u8fc7\u4e8e\u9891\u7e41 \u8bf7\u7a0d\u540e\u518d\u8bd5");
                                break;

                            default:
                                // Builds the text with the code after a plus sign. For example,
                                // code 7 gives the first text, then "+7", then the second text.
                                ToastUtils.show("\u5f02\u5e38" + '+' + code + " \u8bf7\u91cd\u8bd5");
                                break;
                        }
                    }
                });
    }
}
