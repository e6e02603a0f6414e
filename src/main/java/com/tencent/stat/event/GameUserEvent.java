package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatGameUser;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserEvent extends BaseEvent {
    private StatGameUser gameUser = null;

    public GameUserEvent(Context paramContext, int paramInt, StatGameUser paramStatGameUser, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
        // Copies the user so later changes by the caller do not alter this event; a null user
        // throws here.
        this.gameUser = paramStatGameUser.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MTA_GAME_USER;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        // Returning false signals that nothing was built for this event.
        if (this.gameUser == null) {
            return false;
        } else {
            JsonUtil.safePut(paramJSONObject, "wod", this.gameUser.getWorldName());
            JsonUtil.safePut(paramJSONObject, "gid", this.gameUser.getAccount());
            JsonUtil.safePut(paramJSONObject, "lev", this.gameUser.getLevel());
            return true;
        }
    }
}
