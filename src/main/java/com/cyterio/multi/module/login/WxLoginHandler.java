/*
 * Starts WeChat login. It builds an API client registered under the app id, then sends an auth
 * request with a fixed scope and state if WeChat is installed, and reports code 20 if it is not.
 */
package com.cyterio.multi.module.login;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginHandler implements LoginHandler {
    private final IWXAPI api;

    WxLoginHandler(Context context) {
        // The same app id is used both to create the client and to register it.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
                false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void login(LoginCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onError(20);
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "multi_wechat_login";
        api.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
