package com.cyterio.multi.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;

import com.cyterio.multi.application.MyApplication;

public class ClipboardUtils {

    public static boolean copyToClipboard(CharSequence label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return false;
        }

        ClipData plainText = ClipData.newPlainText(label, text);
        clipboardManager.setPrimaryClip(plainText);
        return true;
    }

    @Nullable
    public static CharSequence getClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            return item.getText();
        }

        return null;
    }

}
