/*
 * Reports how the app was installed. On top of the session fields, it adds the install type
 * ("tnty"), the channel and channel extras read from the APK by ApkInfo, and package details under
 * "tpi". The constructor turns on enableUserAgent, so the user agent and device extras are always
 * included. InstallTracker creates this event and reports it.
 */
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
    /**
     * 1 by default; InstallTracker sets 2 when an intent comes with the report.
     */
    private int type = 1;

    public InstallEvent(Context context, StatSpecifyReportedInfo specifyInfo) {
        super(context, 0, null, specifyInfo);
        this.enableUserAgent = true;
    }


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public EventType getType() {
        return EventType.INSTALL_SOURCE;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        super.buildJson(json);
        json.put("tnty", this.type);
        ChannelInfo channelInfo = ApkInfo.getApkInfo(getContext());
        // Without readable channel info, both "ich" and "ichext" are left out. Extras go in as one
        // JSON string, and only when they are not empty.
        if (channelInfo != null) {
            /* apk 安装来源渠道号 */
            JsonUtil.safePut(json, "ich", channelInfo.getChannel());
            Map<String, String> channelExtras = channelInfo.getExtras();
            if ((channelExtras != null) && (channelExtras.size() > 0)) {
                try {
                    JsonUtil.safePut(json, "ichext", new JSONObject(channelExtras).toString());
                } catch (Exception e) {
                }
            }
        }

        // puts pkg info
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            if (packageInfo != null) {
                JSONObject pkgInfo = new JSONObject();
                CommonUtil.putPackageInfo(pkgInfo, packageInfo);
                json.put("tpi", pkgInfo);
            }
        } catch (Exception e) {
        }

        // Returns true even if the channel or package lookups failed.
        return true;
    }
}
