/*
 * Runs QQ login through the QQ SDK and then confirms the user with a union id lookup. login starts
 * the SDK flow with a fresh listener, and the hosting activity must pass its results to
 * onActivityResult, which hands them to that listener. When login completes, the token and openid
 * are stored on the shared Tencent instance. fetchUnionId then checks the lookup's app id and
 * openid against that instance before it reports success. Each failure path ends in exactly one
 * callback.onError call with a code.
 */
package com.cyterio.multi.module.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.qq.QqUnionIdService;
import com.cyterio.multi.utils.ErrorReporter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHandler implements LoginHandler {
    private final Tencent tencent;
    /**
     * Held weakly so the handler does not keep the activity alive; login checks it before each
     * use.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Set by login and read by the listener and the union id lookup, so login must run before any
     * result arrives.
     */
    private LoginCallback callback;
    private QqAuthListener listener;

    QqLoginHandler(Activity activity) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.context);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void login(LoginCallback callback) {
        Activity activity = activityRef.get();
        // If the activity is gone, code 30 is reported at once and neither the callback nor a
        // listener is stored.
        if (activity == null) {
            callback.onError(30);
            return;
        }
        this.callback = callback;
        listener = new QqAuthListener();
        tencent.login(activity, "get_simple_userinfo", listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    private class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The SDK passes a JSONObject here; any missing key makes getLong or getString throw,
            // which is reported as code 31.
            JSONObject object = (JSONObject) response;
            try {
                long expiresIn = object.getLong("expires_in");
                String openid = object.getString("openid");
                String accessToken = object.getString("access_token");
                tencent.setOpenId(openid);
                // The expiry is stored as text, so 3600 becomes "3600". The token read back from
                // the SDK then feeds the union id lookup.
                tencent.setAccessToken(accessToken, String.valueOf(expiresIn));
            } catch (JSONException e) {
                callback.onError(31);
                ErrorReporter.reportException(e);
                return;
            }
            fetchUnionId(tencent.getAccessToken());
        }

        @Override
        public void onError(UiError uiError) {
            callback.onError(32);
        }

        @Override
        public void onCancel() {
            callback.onError(2);
        }
    }

    /**
     * Reports success only when the response's client_id equals this app's id, its openid equals
     * the stored one and unionid is non-empty. Every other outcome reports code 32, including a
     * missing key or a failed request.
     */
    private void fetchUnionId(String accessToken) {
        QqUnionIdService.getUnionId(accessToken, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String unionId = null;
                // the response must belong to this app and to the logged-in user
                try {
                    String clientId = response.getString("client_id");
                    if (!tencent.getAppId().equals(clientId)) {
                        callback.onError(32);
                        ErrorReporter.reportException(new Exception("tencent appId not equal"));
                        return;
                    }
                    String openId = response.getString("openid");
                    if (!tencent.getOpenId().equals(openId)) {
                        callback.onError(32);
                        ErrorReporter.reportException(new Exception("tencent openId not equal"));
                        return;
                    }
                    unionId = response.getString("unionid");
                } catch (JSONException e) {
                    callback.onError(32);
                    ErrorReporter.reportException(e);
                    return;
                }

                if (TextUtils.isEmpty(unionId)) {
                    callback.onError(32);
                    ErrorReporter.reportException(new Exception("tencent unionId is empty"));
                } else {
                    // The extras carry the SDK's stored expiry, openid and token, under the same
                    // key names as the login response.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("expires_in", tencent.getExpiresIn());
                    map.put("openid", tencent.getOpenId());
                    map.put("access_token", tencent.getAccessToken());
                    callback.onSuccess("qq", unionId, map);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(32);
            }
        });
    }
}
