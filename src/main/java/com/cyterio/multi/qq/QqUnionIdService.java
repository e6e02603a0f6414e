/*
 * Asks the QQ OAuth me endpoint which account an access token belongs to and passes the JSON it
 * returns to a ResultCallback. The request is sent asynchronously with unionid set to "1". The
 * reply is parsed only after the HTTP status and the body have been checked, and every failing
 * step calls onFailure before returning.
 */
package com.cyterio.multi.qq;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.support.annotation.NonNull;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QqUnionIdService {

    // The setting "multi.qq.url" (a system property) points a run or test at a server on this
    // machine; unset, QQ's own host is used.
    private static QqApi api = new Retrofit.Builder()
            .baseUrl(System.getProperty("multi.qq.url", "https://graph.qq.com/oauth2.0/"))
            .build()
            .create(QqApi.class);

    public static void getUnionId(String accessToken, final ResultCallback<JSONObject> callback) {

        Call<ResponseBody> call = api.getMe(accessToken, "1");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // An unsuccessful status is passed to ErrorReporter along with the whole
                    // response description, but only while the device reports a network
                    // connection.
                    if (!response.isSuccessful()) {
                        callback.onFailure();
                        if (NetworkUtils.isNetworkConnected()) {
                            ErrorReporter.reportException(new IOException("QQ getUnionId response not successful, response is: " + response.toString()));
                        }
                        return;
                    }
                    final ResponseBody body = response.body();
                    if (body == null) {
                        callback.onFailure();
                        if (NetworkUtils.isNetworkConnected()) {
                            ErrorReporter.reportException(new IOException("QQ getUnionId response body is null"));
                        }
                        return;
                    }
                    JSONObject json;
                    try {
                        // The body is read whole and then trimmed to what lies between the
                        // brackets: for callback( {"openid":"x"} ); the opening bracket is at
                        // index 8, so the kept text runs from index 9 to the last closing bracket,
                        // leaving {"openid":"x"} with surrounding spaces that JSONObject skips.
                        String result = body.string();
                        // 返回内容形如 callback( {...} )，取括号内的 JSON; a reply without the
                        // brackets fails as bad JSON does
                        result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
                        json = new JSONObject(result);
                    } catch (IOException e) {
                        callback.onFailure();
                        if (NetworkUtils.isNetworkConnected()) {
                            ErrorReporter.reportException(e);
                        }
                        return;
                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                        callback.onFailure();
                        ErrorReporter.reportException(e);
                        return;
                    }
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Unless the call was cancelled, a transport failure is reported while connected
                // and then ends in onFailure.
                if (!call.isCanceled()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new Throwable("QQLoginService getUnionId onFailure", t));
                    }
                    callback.onFailure();
                }
            }
        });
    }

}
