/*
 * Uploads statistics off the calling thread. It first retries any record cached in preferences
 * under alipay_cashier_statistic_record and removes that record once the upload returns non-null.
 * It then sends the current log. If that send throws IOException the log is cached for the next
 * run; other failures are dropped.
 */
package com.alipay.sdk.app.stat;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.util.SpUtils;
import com.alipay.sdk.net.request.StatUploader;

import java.io.IOException;

final class StatUploadTask implements Runnable {
    final Context context;
    final String statLog;

    StatUploadTask(Context ctx, String log) {
        this.context = ctx;
        this.statLog = log;
    }

    public final void run() {
        StatUploader uploader = new StatUploader();
        try {
            String cached = SpUtils.getString(this.context, "alipay_cashier_statistic_record", null);
            // An empty or missing cache skips the retry; a null upload result keeps the record for
            // later.
            if (!TextUtils.isEmpty(cached) && uploader.upload(this.context, cached) != null) {
                SpUtils.remove(this.context, "alipay_cashier_statistic_record");
            }
        } catch (Throwable e) {
            // Ignore
        }

        try {
            if (!TextUtils.isEmpty(this.statLog)) {
                // The return value is not checked, so only an IOException causes the log to be
                // cached.
                uploader.upload(this.context, this.statLog);
            }
        } catch (IOException ioException) {
            // 如果不成功，则保存起来，等待下次发送
            SpUtils.putString(this.context, "alipay_cashier_statistic_record", this.statLog);
        } catch (Throwable e) {
            // Ignore
        }
    }
}
