/*
 * Reports a page view with its page id ("pi"), referrer ("rf") and duration ("du"), all given to
 * the constructor.
 */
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

    public PageViewEvent(Context context, String referrer, String pageId, int statIndex, double duration, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
        this.referrer = referrer;
        this.pageId = pageId;
        this.duration = duration;
    }

    @Override
    public EventType getType() {
        return EventType.PAGE_VIEW;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        JsonUtil.safePut(json, "pi", this.pageId);
        JsonUtil.safePut(json, "rf", this.referrer);
        // Zero is still sent; only a negative duration leaves "du" out. CustomEvent, by contrast,
        // needs a positive value.
        if (this.duration >= 0.0D) {
            json.put("du", this.duration);
        }
        return true;
    }
}
