package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.EnvInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent extends BaseEvent {
    /**
     * Static, so "hs" is sent only once per process, on the first session JSON built.
     */
    private static int firstSession = 1;
    private JSONObject config = null;
    private EnvInfo envInfo;

    public SessionEvent(Context paramContext, int paramInt, JSONObject paramJSONObject, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
        this.envInfo = new EnvInfo(paramContext);
        this.config = paramJSONObject;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        if (firstSession == 1) {
            paramJSONObject.put("hs", firstSession);
            // Not synchronized; two events built concurrently could both send "hs".
            firstSession = 0;
        }
        if (this.userInfo != null) {
            paramJSONObject.put("ut", this.userInfo.getUserType());
        }
        if (this.config != null) {
            paramJSONObject.put("cfg", this.config);
        }
        if (CommonUtil.shouldReportNcts(this.context)) {
            paramJSONObject.put("ncts", 1);
        }
        // Environment fields are written last and may overwrite keys set above.
        this.envInfo.writeTo(paramJSONObject, null);
        return true;
    }

    protected void addAppInfo(JSONObject paramJSONObject) {
        try {
            paramJSONObject.put("app", CommonUtil.getAppInfo(this.context));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
