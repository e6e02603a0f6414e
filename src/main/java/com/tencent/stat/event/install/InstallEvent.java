package com.tencent.stat.event.install;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.channel.ChannelInfo;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.JsonUtil;
import com.tencent.stat.event.EventType;
import com.tencent.stat.event.SessionEvent;
import com.tencent.stat.apkinfo.ApkInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallEvent extends SessionEvent {
    private int type = 1;

    /**
     * Statistic index 0 and no config; the user agent and device extras are added by the base
     * class.
     */
    public InstallEvent(Context paramContext, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, 0, null, paramStatSpecifyReportedInfo);
        this.enableUserAgent = true;
    }


    public void setType(int paramInt) {
        this.type = paramInt;
    }

    @Override
    public EventType getType() {
        return EventType.INSTALL_SOURCE;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        // Writes the session fields first, so keys added below overwrite any same-named ones from
        // the parent.
        super.buildJson(paramJSONObject);
        paramJSONObject.put("tnty", this.type);
        // Null when the source directory is unknown; the channel keys are then omitted entirely.
        ChannelInfo n = ApkInfo.getApkInfo(getContext());
        if (n != null) {
            /* apk 安装来源渠道号 */
            JsonUtil.safePut(paramJSONObject, "ich", n.getChannel());
            Map<String, String> nMap = n.getExtras();
            if ((nMap != null) && (nMap.size() > 0)) {
                try {
                    // Extras are sent as a JSON string, not a nested object; a failure here drops
                    // only this key.
                    JsonUtil.safePut(paramJSONObject, "ichext", new JSONObject(nMap).toString());
                } catch (Exception localException) {
                }
            }
        }

        // puts pkg info
        try {
            // Any failure looking up this package skips "tpi" and still reports the event.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            if (packageInfo != null) {
                JSONObject pkgInfo = new JSONObject();
                CommonUtil.putPackageInfo(pkgInfo, packageInfo);
                paramJSONObject.put("tpi", pkgInfo);
            }
        } catch (Exception localException) {
        }

        return true;
    }
}
