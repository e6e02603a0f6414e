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
 * 注册第一步：设置用户名
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private TextInputLayout usernameLayout;
    private EditText usernameInput;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        usernameLayout = view.findViewById(R.id.til_username);
        usernameInput = usernameLayout.getEditText();
        usernameInput.addTextChangedListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The username is trimmed before it is both validated and stored, so surrounding spaces
        // never become part of the username.
        String username = usernameInput.getText().toString().trim();
        int error = InputValidator.validateUsername(username);
        // Any non-zero code is an error. Its message is built from the code and the trimmed
        // length.
        if (error != 0) {
            usernameLayout.setError(InputValidator.getUsernameMessage(error, username.length()));
            return;
        }
        // The host must be RegisterActivity. The username is kept on its shared UserInfo before
        // the password step is shown.
        RegisterActivity activity = (RegisterActivity) getActivity();
        activity.getUserInfo().username = username;
        activity.showFragment(RegisterPasswordFragment.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing clears a shown error. The check avoids resetting the layout on every keystroke
        // when no error is shown.
        if (!TextUtils.isEmpty(usernameLayout.getError())) {
            usernameLayout.setError("");
        }
    }
}
