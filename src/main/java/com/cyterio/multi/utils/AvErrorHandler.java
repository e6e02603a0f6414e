/*
 * Turns an AVException's numeric code into a user-facing Chinese message. handleErrorWith lets an
 * optional CodeInterceptor claim a code first; otherwise it shows the mapped message as an error
 * toast. getErrorMessage returns the same mapping without showing anything. Each method holds its
 * own copy of the switch, so a new code has to be added to both.
 */
package com.cyterio.multi.utils;

import android.support.annotation.Nullable;

import com.avos.avoscloud.AVException;

import common.ui.toast.ToastUtils;

public class AvErrorHandler {
    /**
     * Same as handleErrorWith with no interceptor, so every non-null exception ends in a toast and
     * returns true.
     */
    public static boolean handleError(AVException e) {
        return handleErrorWith(e, null);
    }

    public static boolean handleErrorWith(AVException e, CodeInterceptor interceptor) {
        if (e == null) {
            // false means there was no error to handle, so callers can treat that result as
            // success.
            return false;
        }
        int code = e.getCode();
        // An interceptor that returns true takes over the code entirely: no toast is shown, but
        // the result is still true.
        if (interceptor != null && interceptor.intercept(code)) {
            return true;
        }
        String msg;
        switch (code) {
            case 0:
                // Code 0 is split by current connectivity: when connected it shows a slow-network
                // message, otherwise a no-connection message.
                msg = NetworkUtils.isNetworkConnected() ? "当前网络连接慢" : "无网络连接";
                break;
            case 210:
            case 211:
                msg = "用户名或密码错误";
                break;
            case 219:
                msg = "错误次数过多 15分钟后再试";
                break;
            case 603:
                msg = "验证码错误或过期";
                break;
            case 601:
                msg = "过于频繁 或该号码达到今日限额";
                break;
            default:
                // Unmapped codes still produce a toast; for example, code 999 shows the
                // unknown-error text followed by 999.
                msg = "未知错误:" + code;
                break;
        }

        ToastUtils.showError(msg);
        return true;
    }

    @Nullable
    public static String getErrorMessage(AVException e) {
        if (e == null) {
            return null;
        }

        String msg;
        int code = e.getCode();
        switch (code) {
            case 0:
                msg = NetworkUtils.isNetworkConnected() ? "当前网络连接慢" : "无网络连接";
                break;
            case 210:
            case 211:
                msg = "用户名或密码错误";
                break;
            case 219:
                msg = "错误次数过多 15分钟后再试";
                break;
            case 603:
                msg = "验证码错误或过期";
                break;
            case 601:
                msg = "过于频繁 或该号码达到今日限额";
                break;
            default:
                msg = "未知错误:" + code;
                break;
        }
        return msg;
    }

    public interface CodeInterceptor {
        /**
         * @param code 错误代码
         * @return 返回 `true` 拦截代码, 反之继续
         */
        boolean intercept(int code);
    }
}
