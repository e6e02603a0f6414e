/*
 * Builds the background page view event and numbers each one with a counter kept across restarts
 * in preferences. That number and a fixed "ft" flag are written into the JSON before the parent's
 * page view fields.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成"BackgroundEvent"的事件类
 * 
 */
public class BackgroundEvent extends PageViewEvent {

    /**
     * Process-wide counter, where 0 means not yet loaded from the "back_ev_index" preference.
     */
    private static int backIndex = 0;

    // This event's own index, taken when it is created.
    private final int index;

    @Override
    public EventType getType() {
        return EventType.BACKGROUND;
    }

    /**
     * 构造函数，递增并保存后台事件序号
     */
    public BackgroundEvent(Context context, int statIndex, double pageViewDuration, StatSpecifyReportedInfo specifyInfo) {
        super(context, null, null, statIndex, pageViewDuration, specifyInfo);
        // For example, with 41 stored, the first event of a run loads 41, takes index 42 and
        // stores 42. A stored value above the bound restarts the count, so the next event gets 1.
        if (backIndex == 0) {
            backIndex = PrefsUtil.getInt(context, "back_ev_index", 0);
            if (backIndex > 2147383647) {
                backIndex = 0;
            }
        }
        backIndex++;
        PrefsUtil.putInt(context, "back_ev_index", backIndex);
        index = backIndex;
    }

    @Override
    public boolean buildJson(JSONObject jsonObj) throws JSONException {
        jsonObj.put("bc", index);
        jsonObj.put("ft", 1);
        return super.buildJson(jsonObj);
    }

}
