/*
 * The stand-in cloud backend's storage (replaces LeanCloud's server, which can't be reached here):
 * one table of objects per class name, plus the server's own records (captchas, SMS codes, login
 * failures, third-party ids, trials, orders), kept in memory for the process. The public methods
 * are for tests only: nothing in the app calls them.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class CloudStore {
    private static final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();

    // captcha id -> its code; validation tokens a verified captcha gave out
    static final Map<String, String> captchas = new HashMap<>();
    static final Set<String> captchaTokens = new HashSet<>();
    static String lastCaptchaCode;
    // phone -> the SMS code last sent to it, and when it was sent
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, Long> smsSentAt = new HashMap<>();
    // user id -> wrong passwords in a row, and the end of its lock
    static final Map<String, Integer> loginFailures = new HashMap<>();
    static final Map<String, Long> lockedUntil = new HashMap<>();
    // "platform:unionId" -> user id
    static final Map<String, String> authUsers = new HashMap<>();
    // "packageName:installationID" -> trial start
    static final Map<String, Long> trialStarts = new HashMap<>();
    // order number -> {user id, product id} until its payment is applied; numbers paid
    static final Map<String, String[]> orders = new HashMap<>();
    static final Set<String> paidOrders = new HashSet<>();

    static synchronized Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> table = tables.get(className);
        if (table == null) {
            table = new HashMap<>();
            tables.put(className, table);
        }
        return table;
    }

    static synchronized void save(AVObject object) {
        if (object.objectId == null) {
            object.objectId = newId();
        }
        Map<String, Object> row = table(object.className).get(object.objectId);
        if (row == null) {
            row = new HashMap<>();
            table(object.className).put(object.objectId, row);
        }
        row.putAll(object.fields);
    }

    /** The id of the first user whose field key equals value, or null. */
    static synchronized String findUser(String key, Object value) {
        for (Map.Entry<String, Map<String, Object>> entry : table("_User").entrySet()) {
            if (value != null && value.equals(entry.getValue().get(key))) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The stored user built as the registered user class, without its password; null if none. */
    static synchronized <T extends AVUser> T loadUser(String objectId, Class<T> type) {
        Map<String, Object> row = objectId == null ? null : table("_User").get(objectId);
        if (row == null) {
            return null;
        }
        T user = AVUser.newInstance(type);
        user.objectId = objectId;
        user.fields.putAll(row);
        user.fields.remove("password");
        return user;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** length characters drawn at random from alphabet. */
    static String randomCode(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    /** Answers a background call on the main thread after the caller has returned, as the SDK does. */
    static void deliver(Runnable answer) {
        mainHandler.post(answer);
    }

    /** For tests: the code of the captcha issued last, or null. */
    public static synchronized String lastCaptchaCode() {
        return lastCaptchaCode;
    }

    /** For tests: the SMS code last sent to phone and not used yet, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * For tests: the payment service reports order orderNo (a WeChat prepay id or an Alipay
     * out_trade_no) as paid, so its order check answers "true" from now on.
     */
    public static synchronized void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    /** For tests: the backend has this install's trial (packageName, installationID) starting at start. */
    public static synchronized void startTrial(String packageName, String installationId, long start) {
        trialStarts.put(packageName + ":" + installationId, start);
    }

    /** For tests: forgets every object, user, code and order, and signs the current user out. */
    public static synchronized void reset() {
        tables.clear();
        captchas.clear();
        captchaTokens.clear();
        lastCaptchaCode = null;
        smsCodes.clear();
        smsSentAt.clear();
        loginFailures.clear();
        lockedUntil.clear();
        authUsers.clear();
        trialStarts.clear();
        orders.clear();
        paidOrders.clear();
        AVUser.currentUser = null;
    }
}
