/*
 * An alert dialog for editing the nickname of a saved place, with a single text field. Callers
 * pass in the current nickname and a timestamp before showing it, then read back the trimmed input
 * and that timestamp. show() fills the field, puts the cursor at the end of the text and forces
 * the soft keyboard open. The dialog itself adds only a negative button; the timestamp is stored
 * and returned but never used here.
 */
package com.cyterio.multi.module.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;

public class ChangeNicknameDialog extends AlertDialog {

    private String nickname;
    private long timestamp;
    private EditText nicknameInput;

    /**
     * The layout is inflated with no parent because the dialog has no parent view to attach it to.
     */
    @SuppressLint("InflateParams")
    public ChangeNicknameDialog(Context context) {
        super(context);

        View root = View.inflate(context, R.layout.dialog_change_nickname, null);
        nicknameInput = root.findViewById(R.id.et_change_name);

        setView(root);
        // The listener is empty, so pressing this button does nothing beyond AlertDialog's default
        // dismiss.
        setButton(BUTTON_NEGATIVE, MyApplication.instance.getText(R.string.dialog_default_negative), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Surrounding spaces are trimmed, so "  Home " gives "Home" and input of only spaces gives "".
     */
    public String getInputText() {
        return nicknameInput.getText().toString().trim();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void show() {
        // The field is refilled on every show, so showing the dialog again picks up the latest
        // setNickname value.
        super.show();
        nicknameInput.setText(nickname);
        // This puts the cursor after the last character: "Home" gives 4, and a null or empty
        // nickname gives 0.
        nicknameInput.setSelection(TextUtils.isEmpty(nickname) ? 0 : nickname.length());
        adjustWindow();
    }

    private void adjustWindow() {
        Window window = getWindow();
        if(window != null) {
            // Clearing both flags lets the dialog window take focus and connect to the input
            // method, so the always-visible keyboard mode below can open the keyboard for the text
            // field.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
