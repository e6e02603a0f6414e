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

    /** Login with scope, answered as above. */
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

    /** Keeps the signed-in user's openid. */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Keeps the session's token and its lifetime in seconds. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = Long.parseLong(expiresIn);
    }

    /** The app id this instance was created with, compared with an answer's client_id. */
    public String getAppId() {
        return appId;
    }

    /** The kept token. */
    public String getAccessToken() {
        return accessToken;
    }

    /** The kept openid. */
    public String getOpenId() {
        return openId;
    }

    /** The kept lifetime. */
    public long getExpiresIn() {
        return expiresIn;
    }
}
