package com.cyterio.multi.module.plugin.detail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin's detail as the cloud function getPluginDetail gives it. A missing text is empty, a
 * missing screenshot list null.
 */
public class PluginDetailInfo {
    private final String[] screenshots;
    private final String about;
    private final String function;
    private final String source;
    private final String version;

    public PluginDetailInfo(JSONObject json) throws JSONException {
        // optJSONArray gives null for a missing or non-array value, so callers must check before
        // building a ScreenshotAdapter.
        JSONArray urls = json.optJSONArray("screenshots");
        if (urls == null) {
            screenshots = null;
        } else {
            screenshots = new String[urls.length()];
            for (int i = 0; i < screenshots.length; i++) {
                // A JSONException here leaves the constructor, so no detail object is made.
                screenshots[i] = urls.getString(i);
            }
        }
        // optString gives an empty string for a missing key, never null.
        about = json.optString("about");
        function = json.optString("function");
        source = json.optString("source");
        version = json.optString("version");
    }

    public String[] getScreenshots() {
        return screenshots;
    }

    public String getAbout() {
        return about;
    }

    public String getFunction() {
        return function;
    }

    public String getSource() {
        return source;
    }

    public String getVersion() {
        return version;
    }
}
