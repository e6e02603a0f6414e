/*
 * Builds the login handler for a platform number, and turns the error codes that handlers report
 * into message text for the user.
 */
package com.cyterio.multi.module.login;

import android.app.Activity;

public class LoginFactory {

    // platform 1 is WeChat, platform 2 is QQ
    public static LoginHandler createHandler(Activity activity, int platform) {
        LoginHandler handler;
        if (platform == 1) {
            handler = new WxLoginHandler(activity);
        } else if (platform == 2) {
            handler = new QqLoginHandler(activity);
        } else {
            // Any platform other than 1 or 2 fails at once, with no message.
            throw new IllegalArgumentException();
        }
        return handler;
    }

    public static String getErrorMessage(int code) {
        String message;
        // Codes 21, 22, 31 and 32 all give the same failure text. Unlisted codes, such as 30 from
        // the QQ handler, fall to the default, which appends the number: the default text followed
        // by "30".
        switch (code) {
            case 1:
                message = "网络异常";
                break;
            case 2:
                message = "登录取消";
                break;
            case 20:
                message = "未检测到微信";
                break;
            case 21:
            case 31:
            case 32:
                message = "登录失败";
                break;
            case 22:
                message = "登录失败";
                break;
            default:
                message = "登录异常" + code;
                break;
        }
        return message;
    }
}
