package com.cyterio.multi.search.tencent;

import android.support.annotation.NonNull;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 中文地址查询
 */
public class RegionPoiRequest {

    /**
     * One shared Retrofit client serves every search. No converter is added, so responses come
     * back as a raw ResponseBody and are parsed by hand below. The setting "multi.tencent.url" (a
     * system property) points a run or test at a server on this machine; unset, Tencent's own host
     * is used.
     */
    private static TencentPoiApi api = new Retrofit.Builder()
            .baseUrl(System.getProperty("multi.tencent.url", "https://apis.map.qq.com/ws/place/v1/"))
            .build()
            .create(TencentPoiApi.class);

    /**
     * Returns the call so the caller can cancel it. Each request asks for 20 results per page.
     */
    public static Call<ResponseBody> searchPoi(String keyword, String boundary, final ResultCallback<JSONObject> callback) {
        final Call<ResponseBody> call = api.search(keyword, boundary, 20, "YOUR_TENCENT_MAP_KEY");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A cancelled call reports nothing to the callback, neither result nor error.
                if (call.isCanceled()) return;

                if (!response.isSuccessful()) {
                    callback.onFailure();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    callback.onFailure();
                    return;
                }

                JSONObject result = null;

                try {
                    // If the body cannot be read or is not valid JSON, onSuccess still fires, with
                    // null instead of onFailure.
                    result = new JSONObject(body.string());
                } catch (JSONException | IOException e) {
                    // ignore
                }

                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (call.isCanceled()) return;

                // Failures are reported only while a network is available, so ordinary offline
                // errors are not sent.
                if (NetworkUtils.isNetworkConnected()) {
                    ErrorReporter.reportException(new Throwable("TencentPoiService queryPoi onFailure", t));
                }

                callback.onFailure();
            }
        });

        return call;
    }

}
