package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends BaseEvent {
    double duration = 0.0D;
    String referrer;
    String pageId;

    public PageViewEvent(Context paramContext, String paramString1, String paramString2, int paramInt, double paramDouble, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
        this.referrer = paramString1;
        this.pageId = paramString2;
        this.duration = paramDouble;
    }

    @Override
    public EventType getType() {
        return EventType.PAGE_VIEW;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        JsonUtil.safePut(paramJSONObject, "pi", this.pageId);
        JsonUtil.safePut(paramJSONObject, "rf", this.referrer);
        // A zero duration is sent; only negative values are skipped.
        if (this.duration >= 0.0D) {
            paramJSONObject.put("du", this.duration);
        }
        return true;
    }
}
