package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPropertyEvent extends BaseEvent {
    private JSONObject properties = null;

    public void setProperties(JSONObject paramJSONObject) {
        this.properties = paramJSONObject;
    }

    public CustomPropertyEvent(Context paramContext, int paramInt, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    }

    @Override
    public EventType getType() {
        return EventType.CUSTOM_PROPERTY;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        if (this.properties != null) {
            paramJSONObject.put("cp", this.properties);
        }
        // Always false, even when properties are added.
        return false;
    }
}
