/*
 * Validates sign-up form fields and turns result codes into user-facing Chinese messages. Each
 * validate method returns 0 when the input is accepted, or a code: 10 for empty, 11 for bad
 * characters or format, 12 for bad length, 13 for a mismatch. Checks run in a fixed order, so only
 * the first failing rule is reported. The matching get…Message method maps that code to text and
 * falls back to "未知错误" for any code it does not list.
 */
package com.cyterio.multi.module.user;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;

import org.json.JSONException;
import org.json.JSONObject;

public class InputValidator {

    /**
     * Maps the codes that UserManager.signUp passes to onSignUpError. Code 1 means a required
     * field was empty and code 2 comes from server code 202. Code 0 and any other value fall to
     * the default text.
     */
    public static String getSignUpMessage(int code) {
        String msg;
        switch (code) {
            case 1:
                msg = "用户名或密码或手机号存在空，请重新尝试";
                break;
            case 2:
                msg = "用户名已存在";
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Rules are checked in this order: empty or null (10), any character other than ASCII letters
     * and digits (11), then length outside 5..20 inclusive (12). For "ab_c" the regex fails first,
     * so the result is 11 even though the name is also too short.
     */
    public static int validateUsername(String username) {
        int code;
        if (TextUtils.isEmpty(username)) {
            code = 10;
        } else if (!username.matches("^[A-Za-z0-9]+$")) {
            code = 11;
        } else if (username.length() < 5 || username.length() > 20) {
            code = 12;
        } else {
            code = 0;
        }
        return code;
    }

    /**
     * length is only used in the code-12 text. The caller passes the current input length, so code
     * 12 with length 3 gives "长度为5-20位，当前长度：3".
     */
    public static String getUsernameMessage(int code, int length) {
        String msg;
        switch (code) {
            case 10:
                msg = "不能为空";
                break;
            case 11:
                msg = "仅支持英文字母与数字";
                break;
            case 12:
                msg = "长度为5-20位，当前长度：" + length;
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Length is checked before format. "123" gives 12. An 11-character value that does not start
     * with 1, or that holds a non-digit, gives 11. Only exactly 11 digits beginning with 1 give 0.
     */
    public static int validatePhone(String phone) {
        int code;
        if (TextUtils.isEmpty(phone)) {
            code = 10;
        } else if (phone.length() != 11) {
            code = 12;
        } else if (!phone.matches("^1\\d{10}$")) {
            code = 11;
        } else {
            code = 0;
        }
        return code;
    }

    public static String getPhoneMessage(int code) {
        String msg;
        switch (code) {
            case 10:
                msg = "不能为空";
                break;
            case 11:
                msg = "格式错误";
                break;
            case 12:
                msg = "长度错误";
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Only emptiness is checked: null or "" gives 10 and anything else, even whitespace, gives 0.
     */
    public static int validateNotEmpty(String value) {
        int code;
        if (TextUtils.isEmpty(value)) {
            code = 10;
        } else {
            code = 0;
        }
        return code;
    }

    public static String getNotEmptyMessage(int code) {
        String msg;
        switch (code) {
            case 10:
                msg = "不能为空";
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Starts from a fixed captcha error text. If the exception message parses as a JSON object
     * with an "error" string, that string replaces it. A non-JSON message or a missing key throws
     * JSONException, which leaves the default. error itself must not be null.
     */
    public static String getCaptchaErrorMessage(AVException error) {
        String msg = "图片校验码错误或失效";
        if (!TextUtils.isEmpty(error.getMessage())) {
            try {
                JSONObject json = new JSONObject(error.getMessage());
                msg = json.getString("error");
            } catch (JSONException e) {
                //do nothing
            }
        }
        return msg;
    }

    /**
     * Same rule as validateNotEmpty: 10 for null or empty, otherwise 0.
     */
    public static int validatePresence(String value) {
        int code;
        if (TextUtils.isEmpty(value)) {
            code = 10;
        } else {
            code = 0;
        }
        return code;
    }

    public static String getPresenceMessage(int code) {
        String msg;
        switch (code) {
            case 10:
                msg = "不能为空";
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Only the length is restricted, 6..20 inclusive, and any characters are allowed. For example,
     * 5 characters give 12 and 6 give 0.
     */
    public static int validatePassword(String password) {
        int code;
        if (TextUtils.isEmpty(password)) {
            code = 10;
        } else if (password.length() < 6 || password.length() > 20) {
            code = 12;
        } else {
            code = 0;
        }
        return code;
    }

    public static String getPasswordMessage(int code, int length) {
        String msg;
        switch (code) {
            case 10:
                msg = "不能为空";
                break;
            case 12:
                msg = "长度为6-20位，当前长度：" + length;
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Only confirm is tested for emptiness. A null or empty password with a non-empty confirm
     * gives 13, because equals returns false.
     */
    public static int validatePasswordMatch(String password, String confirm) {
        int code;
        if (TextUtils.isEmpty(confirm)) {
            code = 10;
        } else if (!confirm.equals(password)) {
            code = 13;
        } else {
            code = 0;
        }
        return code;
    }

    public static String getPasswordMatchMessage(int code) {
        String msg;
        switch (code) {
            case 10:
                msg = "不能为空";
                break;
            case 13:
                msg = "两次密码不一致";
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }
}
