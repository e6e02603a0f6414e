package com.cyterio.multi.utils;

import android.content.Intent;
import android.net.Uri;

import com.cyterio.multi.application.MyApplication;

import common.ui.toast.ToastUtils;

public class BrowserUtils {

    public static void openUrlInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!IntentUtils.canResolveActivity(intent)) {
            ToastUtils.showToast("未检测到浏览器");
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.instance.startActivity(intent);
    }

}
