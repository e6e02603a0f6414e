package com.cyterio.multi.module.user.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.pay.PayExecutor;
import com.cyterio.multi.module.user.pay.PayThread;
import com.cyterio.multi.utils.AvErrorHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.ui.toast.ToastUtils;

import java.util.HashMap;

public class WeChatPayStarter implements PayExecutor {

    @Override
    public void execute(Activity activity, PayThread payThread, int productId) {
        IWXAPI wechatAPI = WXAPIFactory.createWXAPI(MyApplication.instance, "YOUR_WECHAT_APP_ID");
        if (!wechatAPI.isWXAppInstalled()) {
            ToastUtils.showMessage("未检测到微信");
            sendPayResult(-1, null);
            return;
        }

        if (wechatAPI.getWXAppSupportAPI() < 0x22000001) {
            ToastUtils.showMessage("微信版本过低");
            sendPayResult(-1, null);
            return;
        }

        HashMap<String, String> map = fetchPayParams(productId);
        if (payThread.cancelled) {
            // 用户在获取Prepay ID的时候取消了支付，直接返回。
            return;
        }

        if (map == null) {
            sendPayResult(-1, null);
            return;
        }

        PayReq request = new PayReq();
        request.appId = map.get("appid");
        request.partnerId = map.get("partnerid");
        request.prepayId = map.get("prepayid");
        request.packageValue = map.get("package");
        request.nonceStr = map.get("noncestr");
        request.timeStamp = map.get("timestamp");
        request.sign = map.get("sign");
        wechatAPI.sendReq(request);

        sendPayResult(0, request.prepayId);
    }

    private void sendPayResult(int code, String prepayId) {
        Intent intent = new Intent("PayResult");
        intent.putExtra("result", code);
        if (code == 0) {
            intent.putExtra("prepayId", prepayId);
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.instance);
        broadcastManager.sendBroadcast(intent);
    }

    private HashMap<String, String> fetchPayParams(int productId) // 封装获取支付所需参数的方法
    {
        HashMap<String, String> params;

        CloudUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            ToastUtils.showMessage("用户状态异常");
            return null;
        }

        params = new HashMap<>();
        params.put("userName", user.getUsernameLow());
        params.put("productID", productId == 1 ? "021" : "031");
        params.put("extraMsg", "");
        try {
            // 调用封装好的云函数获取并使用Prepay ID
            HashMap<String, Object> response = AVCloud.callFunction("wxpayPreOrderV2", params);
            if (response == null) {
                ToastUtils.showMessage("异常请重试");
                return null;
            }

            Object codeObj = response.get("code");
            if (codeObj == null) {
                ToastUtils.showMessage("异常请重试");
                return null;
            }
            int code = (int) codeObj;
            if (code != 0) {
                if (code == 1)
                    ToastUtils.showMessage("过于频繁 请稍后再试");
                else if (code == 5)
                    ToastUtils.showMessage("用户名不存在");
                else
                    ToastUtils.showMessage("异常" + code + " 请重试");
                return null;
            }

            Object dataObj = response.get("data");
            if (dataObj == null) {
                ToastUtils.showMessage("异常请重试");
                return null;
            }

            if (dataObj instanceof String && "request failed".equals(dataObj)) {
                ToastUtils.showMessage("异常请重试");
                return null;
            }

            if (dataObj instanceof HashMap<?, ?>)
                return (HashMap<String, String>) dataObj;

            ToastUtils.showMessage("异常请重试");
            return null;
        } catch (AVException e) {
            AvErrorHandler.handleError(e);
            e.printStackTrace();
        }

        return null;
    }

}
