/*
 * A session event variant for one-time reporting. It writes all SessionEvent fields, adds the app
 * info under "app" and forces "ft" to 1.
 */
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
    public boolean buildJson(JSONObject json)
            throws JSONException {
        super.buildJson(json);
        addAppInfo(json);
        // Set after the session fields, so the first-time flag is always 1 for this type.
        json.put("ft", 1);
        return true;
    }

    public OnceEvent(Context context, int statIndex, JSONObject config, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, config, specifyInfo);
    }
}
