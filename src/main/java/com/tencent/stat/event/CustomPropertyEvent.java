/*
 * Carries a JSON object of custom properties, set after construction, and writes it under "cp"
 * during the common build.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPropertyEvent extends BaseEvent {
    private JSONObject properties = null;

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public CustomPropertyEvent(Context context, int statIndex, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
    }

    @Override
    public EventType getType() {
        return EventType.CUSTOM_PROPERTY;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        if (this.properties != null) {
            json.put("cp", this.properties);
        }
        // Returns false in every case, and buildCommonJson passes that on as its own result even
        // when "cp" was written.
        return false;
    }
}
