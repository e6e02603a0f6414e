/*
 * Calls a MultiService cloud function that returns a JSON array, and copies each element's "n"
 * string and "s" integer into a static name-to-status map. The call is asynchronous, so the map
 * fills only after onSuccess runs, and a failed call leaves the map as it was.
 */
package com.cyterio.multi.utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.service.MultiService;

public class ConfigLoader {

    /**
     * Keyed by name, so a name repeated in the response keeps the status of its last occurrence;
     * entries from earlier loads stay unless they are overwritten.
     */
    private static final HashMap<String, Integer> entries = new HashMap<>();

    public static void load() {
        MultiService.callFunction(new ResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                for (int i = 0; i < result.length(); i++) {
                    // Each element is parsed on its own, so a malformed one is reported and
                    // skipped while the rest are still stored.
                    try {
                        JSONObject object = result.getJSONObject(i);
                        String name = object.getString("n");
                        int status = object.getInt("s");
                        entries.put(name, status);
                    } catch (JSONException e) {
                        ErrorReporter.reportException(e);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
