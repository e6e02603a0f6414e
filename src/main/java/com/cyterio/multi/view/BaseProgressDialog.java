/*
 * Progress dialog that neither the back key nor a touch outside it can close; it shows the text it
 * was given when constructed, and only code can dismiss it.
 */
package com.cyterio.multi.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 自定义进度条对话框基类
 *
 * @see android.app.ProgressDialog
 */

public class BaseProgressDialog extends ProgressDialog {
    public BaseProgressDialog(Context context, String message) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }
}
