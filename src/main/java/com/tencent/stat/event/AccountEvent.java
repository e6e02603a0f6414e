/*
 * Carries a StatAccount as an ADDITION event. BaseEvent.buildCommonJson writes the shared fields
 * and then calls buildJson here, which adds the account id under "qq" and the account's full JSON
 * string under "acc".
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatAccount;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEvent extends BaseEvent {
    private StatAccount account = null;

    public AccountEvent(Context context, int statIndex, StatAccount account, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
        this.account = account;
    }

    @Override
    public EventType getType() {
        return EventType.ADDITION;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        // A null account throws here; buildCommonJson catches it and returns false.
        JsonUtil.safePut(json, "qq", this.account.getAccount());
        json.put("acc", this.account.toJsonString());
        return true;
    }
}
