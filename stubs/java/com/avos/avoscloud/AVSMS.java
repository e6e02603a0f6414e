/*
 * Stand-in for LeanCloud's SMS codes (com.avos.avoscloud, not served by any registry). No SMS
 * leaves the machine: the stand-in backend makes a random 6-digit code and writes the message to
 * the log (a test reads the code with CloudStore.lastSmsCode(phone)). A request needs an unused
 * captcha validation token (else 800) and waits 60 seconds per phone (else 601); a code is good
 * for one check (else 603).
 */
package com.avos.avoscloud;

import android.util.Log;

public class AVSMS {
    private static final long RESEND_MILLIS = 60 * 1000L;

    public static void requestSMSCodeInBackground(String phone, AVSMSOption option,
            final RequestMobileCodeCallback callback) {
        AVException error = null;
        synchronized (CloudStore.class) {
            Long sentAt = CloudStore.smsSentAt.get(phone);
            long now = System.currentTimeMillis();
            if (option == null || !CloudStore.captchaTokens.remove(option.validationToken)) {
                error = AVCaptcha.invalid();
            } else if (sentAt != null && now - sentAt < RESEND_MILLIS) {
                error = new AVException(601, "Can't send sms code too frequently.");
            } else {
                String code = CloudStore.randomCode("0123456789", 6);
                CloudStore.smsCodes.put(phone, code);
                CloudStore.smsSentAt.put(phone, now);
                Log.i("AVSMS", "to " + phone + " [" + option.signatureName + "] " + option.templateName
                        + " " + option.envMap + ": " + code);
            }
        }
        final AVException e = error;
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    public static void verifySMSCodeInBackground(String code, String phone,
            final AVMobilePhoneVerifyCallback callback) {
        final AVException e = useCode(phone, code) ? null : new AVException(603, "Invalid SMS code.");
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Whether code is the one last sent to phone; a right code is used up. */
    static boolean useCode(String phone, String code) {
        synchronized (CloudStore.class) {
            String sent = CloudStore.smsCodes.get(phone);
            if (sent == null || !sent.equals(code)) {
                return false;
            }
            CloudStore.smsCodes.remove(phone);
            return true;
        }
    }
}
