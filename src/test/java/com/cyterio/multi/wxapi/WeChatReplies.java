package com.cyterio.multi.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/**
 * The intent the WeChat app starts WXEntryActivity with to hand back a response (no WeChat app is
 * installed here), made with the SDK's own bundle and checksum.
 */
public final class WeChatReplies {
    private static final String WECHAT = "com.tencent.mm";
    private static final int SDK_VERSION = 0x28000000;

    public static Intent of(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_sdkVersion", SDK_VERSION)
                .putExtra("_mmessage_checksum", a.a(null, SDK_VERSION, WECHAT));
    }
}
