/*
 * Progress dialog that hides its confirm button when shown and reveals it after delayMillis. At
 * the same moment the progress text changes from the constructor's title argument to the message.
 * The reveal is a delayed handler message created on each show and cancelled on dismiss.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

/**
 * 定时显示确认按钮的自定义对话框
 */

public class TimedConfirmDialog extends BaseProgressDialog {
    private final String message;
    private Handler handler;
    private Button confirmButton;

    public TimedConfirmDialog(Context context, String title, final long delayMillis, String message,
                              String confirmButtonText, final View.OnClickListener listener) {
        super(context, title);
        this.message = message;
        // Registering a positive button is what makes the dialog create it, so getButton can
        // return it in onShow.
        setButton(BUTTON_POSITIVE, confirmButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button's click listener is replaced once the dialog is shown
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The handler is created on the thread that shows the dialog, so the reveal runs
                // there. A new handler is made on every show.
                handler = new RevealHandler(TimedConfirmDialog.this);
                handler.sendEmptyMessageDelayed(1, delayMillis);
                confirmButton = getButton(BUTTON_POSITIVE);
                // The given listener replaces the dialog's own button handling, so a click does
                // not close the dialog unless the listener does.
                confirmButton.setOnClickListener(listener);
                confirmButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void dismiss() {
        // handler is null if the dialog was never shown. Removing the message stops a pending
        // reveal from running after the dialog is gone.
        if (handler != null) {
            handler.removeMessages(1);
        }
        super.dismiss();
    }

    private static class RevealHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep a dismissed dialog in
         * memory.
         */
        private final WeakReference<TimedConfirmDialog> dialogRef;

        RevealHandler(TimedConfirmDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TimedConfirmDialog dialog = dialogRef.get();
                if (dialog != null) {
                    dialog.confirmButton.setVisibility(View.VISIBLE);
                    // The progress text changes from the title argument to the message only when
                    // the button appears.
                    dialog.setMessage(dialog.message);
                }
            }
        }
    }
}
