package com.cyterio.multi.qq;

import OO.O00_2;
import OO.O0OO;
import OO.OO0O;

import android.support.annotation.NonNull;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QqUnionIdService {

    private static QqApi api = new OO0O.O_2()
            .O("https://graph.qq.com/oauth2.0/")
            .O()
            .O(QqApi.class);

    /**
     * Asks for the union id with the flag set to "1"; the result reaches the callback only if the
     * call was not cancelled.
     */
    public static void getUnionId(String accessToken, final ResultCallback<JSONObject> callback) {

        OO.O0_2<ResponseBody> call = api.getMe(accessToken, "1");
        call.O(new O00_2<ResponseBody>() {
            @Override
            public void O(@NonNull OO.O0_2<ResponseBody> call, @NonNull O0OO<ResponseBody> response) {
                if (!call.OO()) {
                    if (!response.O0()) {
                        // The callback is told first, then the failure is reported only when a
                        // network is present.
                        callback.onFailure();
                        if (NetworkUtils.isNetworkConnected()) {
                            ErrorReporter.reportException(new IOException("QQ getUnionId response not successful, response is: " + response.toString()));
                        }
                        return;
                    }
                    final ResponseBody body = response.OO();
                    if (body == null) {
                        callback.onFailure();
                        if (NetworkUtils.isNetworkConnected()) {
                            ErrorReporter.reportException(new IOException("QQ getUnionId response body is null"));
                        }
                        return;
                    }
                    JSONObject json;
                    try {
                        String result = body.string();
                        // 返回内容形如 callback( {...} )，取括号内的 JSON
                        result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
                        json = new JSONObject(result);
                    } catch (IOException e) {
                        callback.onFailure();
                        if (NetworkUtils.isNetworkConnected()) {
                            ErrorReporter.reportException(e);
                        }
                        return;
                    } catch (JSONException e) {
                        callback.onFailure();
                        ErrorReporter.reportException(e);
                        return;
                    }
                    callback.onSuccess(json);
                }
            }

            @Override
            public void O(@NonNull OO.O0_2<ResponseBody> call, @NonNull Throwable t) {
                if (!call.OO()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new Throwable("QQLoginService getUnionId onFailure", t));
                    }
                    callback.onFailure();
                }
            }
        });
    }

}
