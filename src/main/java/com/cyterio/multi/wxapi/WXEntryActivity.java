/*
 * Receives responses that the WeChat SDK delivers back to the app and turns them into app-side
 * results. A shared IWXAPI, created and registered once in the static block, parses each incoming
 * intent in onCreate and onNewIntent and then calls onResp. The activity finishes when the intent
 * is not handled. Login responses either pass the returned auth code to WechatLoginService or
 * broadcast a numeric error code. Share responses show a toast, and a successful webpage share
 * also records the time and tracks an event.
 */
package com.cyterio.multi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.PrefsHelper;
import com.cyterio.multi.wechat.WechatLoginService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Properties;

import common.ui.toast.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it is built once per process from the application context rather than once per
     * activity instance.
     */
    private static IWXAPI api;

    static {
        api = WXAPIFactory.createWXAPI(MyApplication.context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the SDK does not handle the intent, no response callback will follow, so the activity
        // closes right away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the new one.
        setIntent(intent);

        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Response types other than share and auth are ignored, and in that case the activity is
        // not finished.
        int type = baseResp.getType();
        if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            handleShareResp(baseResp);
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            handleAuthResp(baseResp);
        }
    }

    // 社交网络登录
    private void handleAuthResp(BaseResp baseResp) {
        // Only the success branch skips the broadcast and hands the auth code to the login service
        // instead. For example, a user cancel broadcasts errorCode 2, and an unlisted code
        // broadcasts 22.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                sendLoginResult(21);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sendLoginResult(2);
                break;
            case BaseResp.ErrCode.ERR_OK:
                WechatLoginService.login(((SendAuth.Resp) baseResp).code);
                break;
            default:
                sendLoginResult(22);
                break;
        }
        // Runs after every auth outcome, including success.
        finish();
    }

    private void sendLoginResult(int code) {
        // broadcast the login result
        Intent intent = new Intent("ThirdLogin");
        intent.putExtra("errorCode", code);
        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent);
    }

    // 社交网络分享
    private void handleShareResp(BaseResp baseResp) {
        int messageId;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                messageId = R.string.wechat_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                messageId = R.string.wechat_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                messageId = R.string.wechat_errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                messageId = R.string.wechat_errcode_unsupported;
                break;
            default:
                messageId = R.string.wechat_errcode_unknown;
                break;
        }
        // The toast is shown for every share outcome, before the reward check below.
        ToastUtils.show(messageId);
        recordShareAd(baseResp);
        finish();
    }

    // 分享赠送广告免除权益
    private void recordShareAd(BaseResp baseResp) {
        // A reward needs all three conditions: success, a non-null transaction, and a transaction
        // containing share_webpage.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp.transaction != null &&
                baseResp.transaction.contains("share_webpage")) {
            // Stores the current epoch milliseconds under the key ad_share_time.
            PrefsHelper.putLong("ad_share_time", System.currentTimeMillis());
            ToastUtils.show("免除广告两天");
            Properties properties = new Properties();
            properties.setProperty("ad_timeline", "success");
            ErrorReporter.trackEvent("share", properties);
        }
    }
}
