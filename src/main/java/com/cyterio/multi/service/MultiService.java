/*
 * Fetches four text files from one HTTP server through a Retrofit ServiceApi and turns each one
 * into a result: a status flag, a JSON array, a list of NotificationMessage objects, or raw text.
 * api() builds one shared ServiceApi lazily and rebuilds it whenever the "multi.service.url"
 * system property changes, so each call uses the current base URL. checkStatus and callFunction
 * queue their requests and answer through a ResultCallback. getNotifications and fetchStatement
 * block on execute() and return null on failure. Failed calls and non-2xx responses reach
 * ErrorReporter only while the device is connected; later failures in the blocking methods are
 * reported regardless.
 */
package com.cyterio.multi.service;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.cyterio.multi.module.nav.notifications.NotificationMessage;
import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.utils.Base64Inflater;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MultiService {

    /**
     * The endpoint paths in ServiceApi are relative, so they resolve under this base. The trailing
     * slash keeps the "api/" segment in place. The setting "multi.service.url" (a system
     * property) points a run or test at a server on this machine; unset, this base is used.
     */
    private static final String BASE_URL = "https://files.example/api/";
    /**
     * These are the cached client and the base URL it was built with. Both are read and written
     * only inside the synchronized api(), which keeps the two in step.
     */
    private static ServiceApi api;
    private static String apiBaseUrl;

    /**
     * Reads the property on every call and returns the cached instance while the URL is unchanged,
     * so a build happens once per distinct base URL. No converter factory is added; that works
     * because each ServiceApi method returns Call<ResponseBody>, a type Retrofit converts by
     * default.
     */
    private static synchronized ServiceApi api() {
        String baseUrl = System.getProperty("multi.service.url", BASE_URL);
        if (!baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build()
                    .create(ServiceApi.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    /**
     * Reports true unless the status JSON has "s" equal to 100. For example, {"s":100} gives
     * false, {"s":3} gives true and an empty body gives true. A body that is not JSON, or has no
     * "s", gives onFailure.
     */
    public static void checkStatus(final ResultCallback<Boolean> callback) {
        api().fetchLc().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("status response not successful, " +
                                "error code is: " + response.code()));
                    }
                    callback.onFailure();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("status response not successful, " +
                                "body is null"));
                    }
                    callback.onFailure();
                    return;
                }

                String content;
                try {
                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only this once.
                    content = body.string();
                } catch (IOException e) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(e);
                    }
                    callback.onFailure();
                    return;
                }
                // An empty file counts as status true, not as an error; in callFunction an empty
                // body fails instead.
                if (TextUtils.isEmpty(content)) {
                    callback.onSuccess(true);
                    return;
                }

                // The initial true is never delivered as it stands: either getInt replaces it or a
                // return skips it.
                boolean result = true;
                try {
                    JSONObject json = new JSONObject(content);
                    result = json.getInt("s") != 100;
                } catch (JSONException e) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (NetworkUtils.isNetworkConnected()) {
                    ErrorReporter.reportException(new Throwable("MultiService checkStatus onFailure", t));
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Delivers the functions file parsed as a JSONArray. A non-2xx status, a missing or empty
     * body, a read error, or text that is not a JSON array all end in onFailure, and parse errors
     * are not reported.
     */
    public static void callFunction(final ResultCallback<JSONArray> callback) {
        api().fetchFunctions().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("function response not successful, " +
                                "response is: " + response.toString()));
                    }
                    callback.onFailure();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(new IOException("function response not successful, " +
                                "body is null"));
                    }
                    callback.onFailure();
                    return;
                }

                String data;
                try {
                    data = body.string();
                } catch (IOException e) {
                    if (NetworkUtils.isNetworkConnected()) {
                        ErrorReporter.reportException(e);
                    }
                    callback.onFailure();
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    callback.onFailure();
                    return;
                }
                JSONArray array;
                try {
                    array = new JSONArray(data);
                } catch (JSONException e) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(array);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (NetworkUtils.isNetworkConnected()) {
                    ErrorReporter.reportException(new Throwable("MultiService function onFailure", t));
                }
                callback.onFailure();
            }
        });
    }

    /**
     * This method blocks on execute(), so callers must run it off the main thread. A null result
     * means the request or the parsing failed; an empty list means the file, or its decoded form,
     * was empty.
     */
    @WorkerThread
    public static List<NotificationMessage> getNotifications() {
        Response<ResponseBody> response;
        try {
            response = api().fetchNotifications().execute();
        } catch (IOException e) {
            if (NetworkUtils.isNetworkConnected()) {
                ErrorReporter.reportException(e);
            }
            return null;
        }
        if (!response.isSuccessful()) {
            if (NetworkUtils.isNetworkConnected()) {
                ErrorReporter.reportException(new IOException("notification response not successful, " +
                        "response is: " + response.toString()));
            }
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            ErrorReporter.reportException(new IOException("getNotification response body is null"));
            return null;
        }
        String data;
        try {
            data = body.string();
        } catch (IOException e) {
            ErrorReporter.reportException(e);
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>(0);
        }
        // The body goes through Base64Inflater.decodeAndInflate with NO_PADDING before JSON
        // parsing. An empty result from that call gives an empty list, not null.
        data = Base64Inflater.decodeAndInflate(data, Base64.NO_PADDING);
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>(0);
        }

        try {
            JSONArray array = new JSONArray(data);
            int len = array.length();
            List<NotificationMessage> list = new ArrayList<>(len);
            // Each array element becomes one NotificationMessage, in array order. The catch covers
            // JSON errors and anything the NotificationMessage constructor throws; after such an
            // error the partly filled list is dropped and null is returned.
            for (int i = 0; i < len; i++) {
                list.add(new NotificationMessage(array.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            ErrorReporter.reportException(e);
            return null;
        }
    }

    /**
     * Returns the statement file's text unchanged. It returns null when the request, the status,
     * the body or the read fails, and an empty string when the file is empty.
     */
    @WorkerThread
    public static String fetchStatement() {
        Response<ResponseBody> response;
        try {
            response = api().fetchStatementFile().execute();
        } catch (IOException e) {
            if (NetworkUtils.isNetworkConnected()) {
                ErrorReporter.reportException(e);
            }
            return null;
        }
        if (!response.isSuccessful()) {
            if (NetworkUtils.isNetworkConnected()) {
                ErrorReporter.reportException(new IOException("aJson response not successful, " +
                        "response is: " + response.toString()));
            }
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            ErrorReporter.reportException(new IOException("aJson response body is null"));
            return null;
        }
        // Starts as null so that a failed read, once reported, falls through to return null.
        String data = null;
        try {
            data = body.string();
        } catch (IOException e) {
            ErrorReporter.reportException(e);
        }
        return data;
    }

}
