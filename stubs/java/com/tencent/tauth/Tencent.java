/*
 * Plain stand-in for the QQ Connect SDK's entry point (com.tencent.tauth, not served by any
 * registry): there is no QQ app to sign in with, so login signs no one in by itself. It answers
 * onCancel, or onComplete with the response a test set by setNextLoginResponse (once), on the main
 * thread after the caller has returned. The instance keeps the app id and the session it is given.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject nextLoginResponse;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** For tests: the next login completes with response ({openid, access_token, expires_in}). */
    public static synchronized void setNextLoginResponse(JSONObject response) {
        nextLoginResponse = response;
    }

    /** No QQ activity is started, so no result of one comes back to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response;
        synchronized (Tencent.class) {
            response = nextLoginResponse;
            nextLoginResponse = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = Long.parseLong(expiresIn);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
