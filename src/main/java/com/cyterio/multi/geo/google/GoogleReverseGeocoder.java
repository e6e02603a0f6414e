/*
 * Runs one place search at a time through GoogleChinaService.queryPoi and hands the result to a
 * PoiCallback as a FavoriteFolder. search starts a request and replaces any earlier one. The
 * request's callback turns the JSON "results" into Favorite entries, then posts the folder to the
 * main looper. cancel only marks the running request, so its result is dropped when it arrives.
 * release cancels the request and clears the handler and listener, after which callbacks stop
 * early.
 */
package com.cyterio.multi.geo.google;

import retrofit2.Call;

import android.os.Handler;
import android.os.Looper;

import com.cyterio.multi.map.GeocoderProvider;
import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geocode.GoogleChinaService;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleReverseGeocoder extends GeocoderProvider {

    private GeocoderProvider.PoiCallback listener;
    /**
     * True from search until one of the request's callbacks runs; cancel has effect only while it
     * is set.
     */
    private boolean loading;
    /**
     * Set by cancel and cleared by whichever callback consumes it, which then reports nothing.
     */
    private boolean cancelPending;
    /**
     * Latest request, kept so the next search or release can cancel it.
     */
    private Call<ResponseBody> call;
    /**
     * Null after release; both callbacks check it before doing anything.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GoogleReverseGeocoder(GeocoderProvider.PoiCallback listener) {
        super();
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "由谷歌提供技术支持";
    }

    @Override
    public void search(TitledText titledText) {
        loading = true;
        // Starting a new query drops any earlier call still in flight, so only the latest request
        // reports; a drop asked by cancel() for that call goes with it.
        cancelPending = false;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = GoogleChinaService.queryPoi(titledText.text, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                // A callback arriving after release stops here, since release nulls the handler.
                if (mainHandler == null) {
                    return;
                }
                // One pending cancel swallows exactly one result; resetting the flag lets later
                // searches report again.
                if (cancelPending) {
                    cancelPending = false;
                    return;
                }

                // Stays null when the response is null, lacks "results", has an empty array or
                // fails to parse; each of these ends as resultCode 10.
                List<Favorite> poiList = null;
                try {
                    if (response != null && response.has("results")) {
                        JSONArray poiArray = response.getJSONArray("results");
                        if (poiArray != null && poiArray.length() > 0) {
                            poiList = new ArrayList<>(poiArray.length());
                            for (int i = 0; i < poiArray.length(); i++) {
                                Favorite poi;
                                // A malformed entry is skipped and the rest kept: of three results
                                // where the second has no geometry, the folder gets two.
                                try {
                                    poi = new Favorite();
                                    JSONObject item = poiArray.getJSONObject(i);
                                    poi.title = item.getString("formatted_address");
                                    // The note is the first address component's long_name; an
                                    // empty component array throws and skips the entry.
                                    poi.note = item.getJSONArray("address_components")
                                            .getJSONObject(0).getString("long_name");
                                    JSONObject geometry = item.getJSONObject("geometry")
                                            .getJSONObject("location");
                                    // Built through the two-number constructor, so the point's
                                    // type is chosen from its position.
                                    poi.place = new LatLng2(
                                            geometry.getDouble("lat"),
                                            geometry.getDouble("lng"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                poiList.add(poi);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final FavoriteFolder folder = new FavoriteFolder();
                // resultCode 10 marks an empty or failed result and 1 marks a filled one;
                // onFailure uses 10 too.
                if (poiList == null || poiList.isEmpty()) {
                    folder.resultCode = 10;
                } else {
                    folder.resultCode = 1;
                    folder.favorites = new ArrayList<>(poiList);
                }
                // The listener is always called on the main thread, whatever thread the callback
                // ran on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPoiResult(folder);
                    }
                });

            }

            @Override
            public void onFailure() {
                loading = false;
                if (mainHandler == null) {
                    return;
                }
                if (cancelPending) {
                    cancelPending = false;
                    return;
                }
                final FavoriteFolder folder = new FavoriteFolder();
                folder.resultCode = 10;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPoiResult(folder);
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        // Outside a load nothing is marked, so no stale flag can swallow a later result; the
        // request itself keeps running.
        if (loading) {
            cancelPending = true;
        }
    }

    @Override
    public void release() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Nulling the handler and listener makes any late callback return early instead of
        // reaching the listener; a result already posted is removed.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        listener = null;
    }
}
