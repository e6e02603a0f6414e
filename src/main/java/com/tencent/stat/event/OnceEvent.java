package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OnceEvent extends SessionEvent {
    @Override
    public EventType getType() {
        return EventType.ONCE;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        // Session fields first, then app info; "ft" is always 1 for this event.
        super.buildJson(paramJSONObject);
        addAppInfo(paramJSONObject);
        paramJSONObject.put("ft", 1);
        return true;
    }

    public OnceEvent(Context paramContext, int paramInt, JSONObject paramJSONObject, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramJSONObject, paramStatSpecifyReportedInfo);
    }
}
