package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatAccount;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEvent extends BaseEvent {
    private StatAccount account = null;

    public AccountEvent(Context paramContext, int paramInt, StatAccount paramStatAccount, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
        this.account = paramStatAccount;
    }

    @Override
    public EventType getType() {
        return EventType.ADDITION;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        // A null account throws here, and the event is then dropped by the common builder.
        JsonUtil.safePut(paramJSONObject, "qq", this.account.getAccount());
        paramJSONObject.put("acc", this.account.toJsonString());
        return true;
    }
}
