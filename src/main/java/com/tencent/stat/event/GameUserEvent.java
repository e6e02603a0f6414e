/*
 * Reports game user details (world name, account, level) as an MTA_GAME_USER event. The values are
 * read from the StatGameUser returned by clone() at construction.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatGameUser;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserEvent extends BaseEvent {
    private StatGameUser gameUser = null;

    public GameUserEvent(Context context, int statIndex, StatGameUser gameUser, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
        // Calls clone on the argument, so a null gameUser throws here.
        this.gameUser = gameUser.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MTA_GAME_USER;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        // If clone returned null, the build reports false and adds no game fields.
        if (this.gameUser == null) {
            return false;
        } else {
            JsonUtil.safePut(json, "wod", this.gameUser.getWorldName());
            JsonUtil.safePut(json, "gid", this.gameUser.getAccount());
            JsonUtil.safePut(json, "lev", this.gameUser.getLevel());
            return true;
        }
    }
}
