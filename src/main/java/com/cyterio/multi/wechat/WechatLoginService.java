/*
 * Completes a WeChat login by exchanging an authorization code through the AVCloud function
 * wechatLoginV2 and announcing the outcome as a local ThirdLogin broadcast. When the cloud reply
 * has an openid and an access token but no unionid, fetchUnionId asks the WeChat userinfo endpoint
 * for the unionid before anything is broadcast. Success is announced with errorCode 0 plus
 * unionId, openId, accessToken and expiresIn, and each failure is announced with errorCode 1 and
 * no other extras.
 */
package com.cyterio.multi.wechat;

import common.ui.toast.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLoginService {

    /**
     * The cloud function receives a fixed package name and the code, and its reply or error goes
     * to handleResponse.
     */
    public static void login(String authCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.cyterio.multi");
        params.put("code", authCode);
        AVCloud.callFunctionInBackground("wechatLoginV2", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> hashMap, AVException e) {
                handleResponse(hashMap, e);
            }

            // code=0 成功，unionid 为空时再去微信接口获取；
            // code=1 过于频繁 请稍后再试；
            // 其他情况都视为失败，并有toast提示。
            private void handleResponse(HashMap<String, Object> map, AVException e) {
                // A cloud error is reported only while a network connection exists; either way,
                // listeners get errorCode 1.
                if (e != null) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("wechat login response not successful , " + e.getMessage()));
                    }
                    broadcastError(1);
                    return;
                }
                if (map == null) {
                    broadcastError(1);
                    return;
                }
                final Object codeObject = map.get("code");
                if (codeObject == null) {
                    broadcastError(1);
                    return;
                }
                final int code = (int) codeObject;
                if (code == 0) {
                    String unionId = (String) map.get("unionid");
                    String openId = (String) map.get("openid");
                    String accessToken = (String) map.get("access_token");
                    // expires_in, like code, must arrive as an Integer for these casts, while the
                    // string fields may be absent and are checked next.
                    int expiresIn = (int) map.get("expires_in");

                    // The openid and the access token are both required; a present unionid lets
                    // the login finish at once, and otherwise it is fetched using those two values
                    // before any broadcast.
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                        broadcastError(1);
                    } else if (!TextUtils.isEmpty(unionId)) {
                        broadcastSuccess(unionId, openId, accessToken, expiresIn);
                    } else {
                        fetchUnionId(openId, accessToken, expiresIn);
                    }
                    return;
                }
                // The rate-limit code and any other nonzero code both end in errorCode 1 after
                // their toast, so listeners cannot tell them apart; only the toast text differs.
                if (code == 1) {
                    ToastUtils.showMessage("过于频繁 请稍后再试", ToastUtils.ToastType.NORMAL);
                    broadcastError(1);
                } else {
                    ToastUtils.showMessage("异常" + code + " 请重试", ToastUtils.ToastType.NORMAL);
                    broadcastError(1);
                }
            }

        });
    }

    /**
     * Asks the WeChat userinfo endpoint for the unionid, building a new Retrofit client on each
     * call, then broadcasts success with the openId, token and expiresIn from the cloud reply, or
     * errorCode 1 on failure.
     */
    private static void fetchUnionId(String openId, String accessToken, final int expiresIn) {
        // The setting "multi.wechat.url" (a system property) points a run or test at a server on
        // this machine; unset, WeChat's own host is used.
        WechatApi wechatApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("multi.wechat.url", "https://api.weixin.qq.com/sns/"))
                .build()
                .create(WechatApi.class);
        wechatApi.getUserInfo(accessToken, openId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("wechat getUnionId not successful, error code is: " + response.code()));
                    }
                    broadcastError(1);
                    return;
                }

                final ResponseBody body = response.body();

                if (body == null) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("wechat getUnionId not successful, body is null"));
                    }
                    broadcastError(1);
                    return;
                }

                String unionIdJsonString;
                try {
                    unionIdJsonString = body.string();
                } catch (IOException e) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(e);
                    }
                    broadcastError(1);
                    return;
                }

                // An empty body counts as a failure without a report, and so does JSON without a
                // unionid key, because getString throws for a missing key.
                if (TextUtils.isEmpty(unionIdJsonString)) {
                    broadcastError(1);
                    return;
                }

                String unionId;
                try {
                    JSONObject unionIdJson = new JSONObject(unionIdJsonString);
                    unionId = unionIdJson.getString("unionid");
                } catch (JSONException e) {
                    broadcastError(1);
                    return;
                }

                // An empty unionid string passes getString, so it is checked here and, unlike the
                // parse failure above, reported.
                if (TextUtils.isEmpty(unionId)) {
                    broadcastError(1);
                    ErrorReporter.reportException(new IOException("wechat unionid is null"));
                    return;
                }

                broadcastSuccess(unionId, openId, accessToken, expiresIn);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Transport failures are reported only while connected and are then broadcast as
                // errorCode 1.
                if (NetworkUtils.isNetworkConnected()) {
                    ErrorReporter.reportException(t);
                }
                broadcastError(1);
            }
        });
    }

    /**
     * Sends the success intent, through the application context, to receivers registered with
     * LocalBroadcastManager for the ThirdLogin action.
     */
    private static void broadcastSuccess(String unionId, String openId, String accessToken, int expiresIn) {
        LocalBroadcastManager.getInstance(MyApplication.context)
                .sendBroadcast(new Intent("ThirdLogin")
                        .putExtra("errorCode", 0)
                        .putExtra("unionId", unionId)
                        .putExtra("openId", openId)
                        .putExtra("accessToken", accessToken)
                        .putExtra("expiresIn", expiresIn));
    }

    /**
     * Every caller in this class passes 1, so failures carry errorCode 1 and no other extras.
     */
    private static void broadcastError(int code) {
        LocalBroadcastManager.getInstance(MyApplication.context)
                .sendBroadcast(new Intent("ThirdLogin").putExtra("errorCode", code));
    }

}
