package com.cyterio.multi.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/**
 * The intent the WeChat app starts WXEntryActivity with to hand back a response (no WeChat app is
 * installed here), made with the SDK's own bundle and checksum. WeChat can only start it if the
 * manifest exports it.
 */
public final class WeChatReplies {
    private static final String WECHAT = "com.tencent.mm";
    /**
     * The same version goes both into the extras and into the checksum call below.
     */
    private static final int SDK_VERSION = 0x28000000;

    public static Intent of(BaseResp resp) throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WXEntryActivity.class);
        // getActivityInfo throws NameNotFoundException if the manifest does not declare the
        // activity at all.
        if (!app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported) {
            throw new AssertionError("WeChat can't start " + intent.getComponent());
        }
        Bundle extras = new Bundle();
        // The response writes its own fields, such as errCode and transaction, into the bundle.
        resp.toBundle(extras);
        return intent
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_sdkVersion", SDK_VERSION)
                .putExtra("_mmessage_checksum", a.a(null, SDK_VERSION, WECHAT));
    }
}
