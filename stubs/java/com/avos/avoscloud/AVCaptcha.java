/*
 * Stand-in for LeanCloud's image captcha (com.avos.avoscloud, not served by any registry). The
 * stand-in backend issues a random code; its picture is a plain grey placeholder and the code goes
 * to the log (a test reads it with CloudStore.lastCaptchaCode()). A right code, in any case, gives
 * a one-time validation token for an SMS request; a wrong or used one gives 800.
 */
package com.avos.avoscloud;

import android.util.Log;

public class AVCaptcha {
    private static final String PICTURE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPYsGEDAAQkAhG7+/aHAAAAAElFTkSuQmCC";

    public static void requestCaptchaInBackground(AVCaptchaOption option,
            final AVCallback<AVCaptchaDigest> callback) {
        final AVCaptchaDigest digest = new AVCaptchaDigest(CloudStore.newId(), PICTURE);
        String code = CloudStore.randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
        synchronized (CloudStore.class) {
            CloudStore.captchas.put(digest.id, code);
            CloudStore.lastCaptchaCode = code;
        }
        Log.i("AVCaptcha", "captcha " + digest.id + ": " + code);
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.internalDone0(digest, null);
            }
        });
    }

    public static void verifyCaptchaCodeInBackground(String code, AVCaptchaDigest digest,
            final AVCallback<String> callback) {
        if (digest == null) {
            throw new IllegalArgumentException("captcha digest is null");
        }
        String token = null;
        synchronized (CloudStore.class) {
            String issued = CloudStore.captchas.get(digest.id);
            if (issued != null && issued.equalsIgnoreCase(code)) {
                CloudStore.captchas.remove(digest.id);
                token = CloudStore.newId();
                CloudStore.captchaTokens.add(token);
            }
        }
        final String validationToken = token;
        final AVException e = token != null ? null : invalid();
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.internalDone0(validationToken, e);
            }
        });
    }

    static AVException invalid() {
        return new AVException(800, "{\"code\":800,\"error\":\"图片验证码错误或已失效\"}");
    }
}
