/*
 * Reports the session environment: the EnvInfo captured at construction, the user type, an
 * optional config object, an "ncts" flag and a one-time "hs" marker. OnceEvent and InstallEvent
 * extend it and call this buildJson first.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.EnvInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent extends BaseEvent {
    /**
     * Static and shared with subclasses. The first buildJson in the process writes "hs":1 and
     * clears the flag, so no later session event sends "hs".
     */
    private static int firstSession = 1;
    private JSONObject config = null;
    private EnvInfo envInfo;

    public SessionEvent(Context context, int statIndex, JSONObject config, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
        this.envInfo = new EnvInfo(context);
        this.config = config;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        if (firstSession == 1) {
            json.put("hs", firstSession);
            firstSession = 0;
        }
        if (this.userInfo != null) {
            json.put("ut", this.userInfo.getUserType());
        }
        if (this.config != null) {
            json.put("cfg", this.config);
        }
        if (CommonUtil.shouldReportNcts(this.context)) {
            json.put("ncts", 1);
        }
        // Environment fields come from the EnvInfo made in the constructor, not from the moment of
        // building.
        this.envInfo.writeTo(json, null);
        return true;
    }

    /**
     * Failures are printed, and the JSON is left without "app".
     */
    protected void addAppInfo(JSONObject json) {
        try {
            json.put("app", CommonUtil.getAppInfo(this.context));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
