/*
 * Proceed-button handler for an SSL error dialog: it records that the user chose to proceed, lets
 * the SSL handler continue, then dismisses the dialog.
 */
package com.alipay.sdk.app;

import android.content.DialogInterface;

final class SslProceedListener implements DialogInterface.OnClickListener {
    final SslDialogContext context;

    SslProceedListener(SslDialogContext ctx) {
        this.context = ctx;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.context.state.proceeded = true;
        this.context.handler.proceed();
        dialog.dismiss();
    }
}
