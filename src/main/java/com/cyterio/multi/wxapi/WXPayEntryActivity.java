/*
 * Receives WeChat payment responses and broadcasts a result code locally. The IWXAPI is created
 * per activity in onCreate, so onNewIntent depends on onCreate having run first. Unlike the login
 * entry activity, this one does not finish when an intent goes unhandled.
 */
package com.cyterio.multi.wxapi;

import common.ui.toast.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cyterio.multi.application.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses that are not payments are ignored and leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Mapping: 0 broadcasts 100, a user cancel shows a toast and broadcasts -2, and any
            // other code shows that raw code and broadcasts -1. Every payment branch finishes the
            // activity.
            switch (baseResp.errCode) {
                case 0:
                    sendPayResult(100);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show("取消支付");
                    sendPayResult(-2);
                    finish();
                    break;
                default:
                    ToastUtils.show("错误：" + baseResp.errCode);
                    sendPayResult(-1);
                    finish();
                    break;
            }
        }
    }

    private void sendPayResult(int result) {
        // broadcast the payment result
        Intent intent = new Intent("PayResult");
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent);
    }
}
