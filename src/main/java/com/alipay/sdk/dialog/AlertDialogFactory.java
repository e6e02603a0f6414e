/*
 * Builds and shows a two-button alert dialog that touches outside it and the back key cannot
 * dismiss. The dialog is returned even if showing it threw.
 */
package com.alipay.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

public final class AlertDialogFactory {

    /**
     * Evaluated once at class load; it decides which button slot each title goes into.
     */
    private static boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static Dialog createDialog(Context context,
                                      String title,
                                      String message,
                                      String leftTitle,
                                      DialogInterface.OnClickListener leftListener,
                                      String rightTitle,
                                      DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new   AlertDialog.Builder(context);
        // From Honeycomb on, the right title takes the positive slot and the left title the
        // negative; earlier versions swap this. A null or empty title leaves its button, and its
        // listener, out.
        if (honeycombOrLater) {
            if (!TextUtils.isEmpty(rightTitle)) {
                builder.setPositiveButton(rightTitle, rightListener);
            }
            if (!TextUtils.isEmpty(leftTitle)) {
                builder.setNegativeButton(leftTitle, leftListener);
            }
        } else {
            if (!TextUtils.isEmpty(leftTitle)) {
                builder.setPositiveButton(leftTitle, leftListener);
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                builder.setNegativeButton(rightTitle, rightListener);
            }
        }
        builder.setTitle(title);
        builder.setMessage(message);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Consumes back presses so they never close the dialog.
        dialog.setOnKeyListener(new BackKeyListener());
        try {
            // Exceptions from show are swallowed, so the caller may receive a dialog that is not
            // showing.
            dialog.show();
        } catch (Throwable t) {}
        return dialog;
    }

}
