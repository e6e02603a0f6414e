/*
 * Dialog key listener that consumes the back key so the dialog cannot be cancelled with it; other
 * keys pass through.
 */
package com.alipay.sdk.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
