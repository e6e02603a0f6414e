package com.cyterio.multi.geocode;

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

public class GoogleChinaService {

    private static GeocodeApi api = new OO0O.O_2()
            .O("https://maps.google.cn/maps/api/")
            .O()
            .O(GeocodeApi.class);

    /**
     * Returns the call so the caller can cancel it; once cancelled, neither callback method fires.
     */
    public static OO.O0_2<ResponseBody> queryPoi(String address, final ResultCallback<JSONObject> callback) {

        OO.O0_2<ResponseBody> call = api.geocode(address);

        call.O(new O00_2<ResponseBody>() {
            @Override
            public void O(@NonNull OO.O0_2<ResponseBody> call, @NonNull O0OO<ResponseBody> response) {
                // A cancelled call must not reach the callback, since its requester no longer
                // expects a result.
                if (!call.OO()) {
                    if (!response.O0()) {
                        callback.onFailure();
                        return;
                    }
                    final ResponseBody body = response.OO();
                    if (body == null) {
                        callback.onFailure();
                        return;
                    }
                    JSONObject json = null;
                    // Unreadable or non-JSON bodies still go to onSuccess, but with json left
                    // null, so callers must check for null.
                    try {
                        json = new JSONObject(body.string());
                    } catch (JSONException | IOException e) {
                        // 解析失败时回调 null
                    }
                    callback.onSuccess(json);
                }
            }

            @Override
            public void O(@NonNull OO.O0_2<ResponseBody> call, @NonNull Throwable t) {
                if (!call.OO()) {
                    // Only failures while online are reported, keeping plain offline errors out of
                    // the reports.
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
