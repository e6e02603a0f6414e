/*
 * Progress dialog that closes itself after durationMillis and shows a toast with the timeout
 * message. show schedules the timeout and dismiss cancels it, so closing the dialog early
 * suppresses the toast.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import common.ui.toast.ToastUtils;

/**
 * 自定义带有超时机制的进度条对话框
 */

public class TimedMessageDialog extends BaseProgressDialog {
    private Handler handler;
    private long durationMillis;

    public TimedMessageDialog(Context context, String message, long durationMillis, String timeoutMessage) {
        super(context, message);
        this.durationMillis = durationMillis;
        // The handler binds to the constructing thread's Looper, so the dialog must be built on a
        // thread that has one, and the timeout runs there.
        handler = new DismissHandler(this, timeoutMessage);
    }

    @Override
    public void show() {
        super.show();
        // Each show schedules a fresh timeout that counts from that call.
        handler.sendEmptyMessageDelayed(1, durationMillis);
    }

    @Override
    public void dismiss() {
        // Removing the pending message keeps an early dismissal from producing the timeout toast
        // later.
        handler.removeMessages(1);
        super.dismiss();
    }

    private static class DismissHandler extends Handler {
        /**
         * A weak reference, so a queued timeout message does not keep the dialog alive.
         */
        private final WeakReference<TimedMessageDialog> dialogRef;
        private final String message;

        DismissHandler(TimedMessageDialog dialog, String message) {
            this.dialogRef = new WeakReference<>(dialog);
            this.message = message;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TimedMessageDialog dialog = dialogRef.get();
                if (dialog != null) {
                    // The toast is shown before dismiss; dismiss then clears any remaining timeout
                    // messages.
                    ToastUtils.show(message);
                    dialog.dismiss();
                }
            }
        }
    }
}
