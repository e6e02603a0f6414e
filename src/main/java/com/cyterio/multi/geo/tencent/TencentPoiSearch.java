/*
 * Runs keyword POI searches in a region through RegionPoiRequest and delivers each result to
 * PoiCallback as a FavoriteFolder on the main thread. search() cancels any call still running and
 * then parses the JSON reply. A non-zero status or an unreadable status becomes resultCode 10. A
 * reply with a cluster array becomes region names, and otherwise the data array becomes Favorite
 * entries. The searching and cancelled flags let cancel() drop one pending reply. release()
 * cancels the call and clears the handler and callback, so late replies are dropped.
 */
package com.cyterio.multi.geo.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.search.tencent.RegionPoiRequest;
import com.cyterio.multi.map.GeocoderProvider;
import com.cyterio.multi.geo.model.PlaceName;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用腾讯地图执行 poi 搜索
 */
public class TencentPoiSearch extends GeocoderProvider {
    /**
     * Cleared by release(). Results reach it only through tasks posted to the handler.
     */
    private PoiCallback callback;
    /**
     * Bound to the main looper, so onPoiResult runs on the UI thread. It is null after release().
     */
    private Handler handler;
    /**
     * The in-flight request, kept so a new search or release() can cancel it.
     */
    private Call<ResponseBody> currentCall;
    /**
     * True from search() until that search's success or failure callback runs. cancel() has an
     * effect only while this is set.
     */
    private boolean searching;
    private boolean cancelled;

    public TencentPoiSearch(PoiCallback callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getName() {
        return "由腾讯提供技术支持";
    }

    @Override
    public void search(TitledText item) {
        searching = true;
        // A new search cancels the one still running, so only the latest result is delivered; a
        // drop asked by cancel() for that search goes with it.
        cancelled = false;
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        String region;
        // An empty or null title searches nationwide. Otherwise the title names the region, so a
        // title X gives the filter region(X).
        if (TextUtils.isEmpty(item.title)) {
            region = "全国";
        } else {
            region = item.title;
        }
        // The query text is item.text, and the region filter wraps the chosen name in region(...).
        currentCall = RegionPoiRequest.searchPoi(item.text, "region(" + region + ")", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Cleared first, so a cancel() arriving after this point marks nothing.
                searching = false;
                // After release() the handler is null, so late responses are dropped.
                if (handler == null) {
                    return;
                }
                // A response flagged by cancel() is swallowed once, and the flag is then reset.
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                int status;
                try {
                    // A missing or non-integer status is handled as a failure and ends up as
                    // resultCode 10 through onFailure().
                    status = jsonObject.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // Any non-zero status is handled the same way as a network failure.
                if (status != 0) {
                    onFailure();
                    return;
                }
                final FavoriteFolder folder = new FavoriteFolder();
                // A reply with a cluster key is treated as region suggestions, and its data array
                // is not read.
                if (jsonObject.has("cluster")) {
                    parseClusters(folder, jsonObject);
                } else {
                    parsePois(folder, jsonObject);
                }
                // 更新主线程 UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPoiResult(folder);
                    }
                });
            }

            // resultCode 1 means POIs were found and 10 means none. A missing or empty array
            // gives 10.
            private void parsePois(FavoriteFolder folder, JSONObject jsonObject) {
                JSONArray data;
                try {
                    data = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                    folder.resultCode = 10;
                    e.printStackTrace();
                    return;
                }
                int len = data.length();
                if (len == 0) {
                    folder.resultCode = 10;
                    return;
                }
                // Entries that fail to parse are skipped one at a time. For example, three items
                // where one lacks a location give a folder of two with resultCode 1.
                List<Favorite> favorites = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject resultObj = data.getJSONObject(i);

                        Favorite f = new Favorite();
                        // The POI's name goes into note and its address into title.
                        f.note = resultObj.getString("title");
                        f.title = resultObj.getString("address");
                        JSONObject location = resultObj.getJSONObject("location");
                        f.place = new LatLng2(location.getDouble("lat"), location.getDouble("lng"));
                        favorites.add(f);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!favorites.isEmpty()) {
                    folder.resultCode = 1;
                    folder.favorites = new ArrayList<>(favorites);
                } else {
                    folder.resultCode = 10;
                }
            }

            // resultCode 11 means region suggestions were found; empty or unparsable data gives 10.
            private void parseClusters(FavoriteFolder folder, JSONObject jsonObject) {
                JSONArray data;
                try {
                    data = jsonObject.getJSONArray("cluster");
                } catch (JSONException e) {
                    folder.resultCode = 10;
                    e.printStackTrace();
                    return;
                }
                int len = data.length();
                if (len == 0) {
                    folder.resultCode = 10;
                    return;
                }

                // Only each cluster entry's title is kept, and entries without one are skipped
                // silently.
                folder.cities = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject pointObj = data.getJSONObject(i);
                        folder.cities.add(new PlaceName(pointObj.getString("title")));
                    } catch (JSONException ignored) {
                    }
                }
                if (folder.cities.isEmpty()) {
                    folder.resultCode = 10;
                } else {
                    folder.resultCode = 11;
                }
            }

            @Override
            public void onFailure() {
                // Uses the same guards as onSuccess: nothing is delivered after release(), and one
                // reply is dropped after cancel().
                searching = false;
                if (handler == null) {
                    return;
                }
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                final FavoriteFolder folder = new FavoriteFolder();
                // A failure reaches the caller as an empty folder with resultCode 10, the same
                // code used for no hits.
                folder.resultCode = 10;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPoiResult(folder);
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        // A cancel() with no search running is ignored, so it cannot drop the next search's
        // result.
        if (searching) {
            cancelled = true;
        }
    }

    @Override
    public void release() {
        // Stops the network call. Any callback that still runs then sees a null handler and
        // returns.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        // A result already posted is removed, so it never reaches the cleared callback.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        callback = null;
    }
}
