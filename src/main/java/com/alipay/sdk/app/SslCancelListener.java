/*
 * Cancel-button handler for an SSL error dialog: it cancels the pending SSL handler, marks the
 * state as not proceeded, replaces the shared PayStateHolder with a fresh one and finishes the
 * activity.
 */
package com.alipay.sdk.app;

import android.content.DialogInterface;

final class SslCancelListener implements DialogInterface.OnClickListener {
    final SslDialogContext context;

    SslCancelListener(SslDialogContext ctx) {
        this.context = ctx;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.context.handler.cancel();
        this.context.state.proceeded = false;
        PayStateHolder.current = PayStateHolder.create();
        this.context.state.activity.finish();
    }
}
