/*
 * Looks up an address through the geocode endpoint and hands the parsed JSON reply to a
 * ResultCallback. The request runs asynchronously through Retrofit. The returned Call lets the
 * caller cancel the request, and once it is cancelled neither callback method is invoked.
 */
package com.cyterio.multi.geocode;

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

public class GoogleChinaService {

    // The setting "multi.google.url" (a system property) points a run or test at a server on this
    // machine; unset, Google's own host is used.
    private static GeocodeApi api = new Retrofit.Builder()
            .baseUrl(System.getProperty("multi.google.url", "https://maps.google.cn/maps/api/"))
            .build()
            .create(GeocodeApi.class);

    public static Call<ResponseBody> queryPoi(String address, final ResultCallback<JSONObject> callback) {

        Call<ResponseBody> call = api.geocode(address);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // HTTP errors and a missing body go to onFailure without being passed to
                    // ErrorReporter; a body that cannot be read or parsed still ends in onSuccess.
                    if (!response.isSuccessful()) {
                        callback.onFailure();
                        return;
                    }
                    final ResponseBody body = response.body();
                    if (body == null) {
                        callback.onFailure();
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(body.string());
                    } catch (JSONException | IOException e) {
                        // 解析失败时回调 null
                    }
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!call.isCanceled()) {
                    // Transport failures are sent to ErrorReporter only while a network connection
                    // exists, so a failure while offline just reaches onFailure.
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new Throwable("GoogleChinaService queryPoi onFailure", t));
                    }
                    callback.onFailure();
                }
            }
        });

        return call;
    }

}
