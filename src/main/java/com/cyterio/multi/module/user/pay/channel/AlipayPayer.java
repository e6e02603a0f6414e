/*
 * Carries out one Alipay payment and reports each stage as a local "PayResult" broadcast for
 * PayFragment's receiver. It first calls a cloud function to get an order string for the current
 * user and product. Unless the thread is flagged cancelled, it then broadcasts 0, runs the Alipay
 * SDK's blocking payV2, and broadcasts 100, -2 or -1 according to the returned resultStatus. Any
 * failure while fetching the order shows a toast and ends in a -1. Both calls block, so execute
 * must run off the main thread, which is why toasts go through showOnUiThread.
 */
package com.cyterio.multi.module.user.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.pay.BuyActivity;
import com.cyterio.multi.module.user.pay.PayExecutor;
import com.cyterio.multi.module.user.pay.PayThread;
import com.cyterio.multi.utils.AvErrorHandler;

import common.ui.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AlipayPayer implements PayExecutor {

    @Override
    public void execute(Activity activity, PayThread thread, int type) {
        String order = fetchOrderString(type);
        // If the thread was cancelled during the fetch, nothing is broadcast and the receiver gets
        // no result.
        if (!thread.cancelled) {
            if (order == null) {
                // 无法获取订单信息
                sendResultBroadcast(-1);
            } else {
                sendResultBroadcast(0);
                PayTask alipay = new PayTask(activity);
                // Blocks until the Alipay flow returns; true asks the SDK to show its own loading
                // UI.
                Map<String, String> result = alipay.payV2(order, true);
                String status = result.get("resultStatus");
                if ("9000".equals(status)) {
                    //成功
                    ((BuyActivity) activity).setAliOrder(new HashMap<>(result));
                    // This has the same effect as sendResultBroadcast(100), but is sent only after
                    // the result has been stored on the activity.
                    Intent intent = new Intent("PayResult");
                    intent.putExtra("result", 100);
                    LocalBroadcastManager.getInstance(MyApplication.instance).sendBroadcast(intent);
                } else if ("6001".equals(status)) {
                    // 跳出了页面  认为是取消支付
                    sendResultBroadcast(-2);
                    ToastUtils.showOnUiThread("取消支付");
                } else {
                    //支付失败
                    sendResultBroadcast(-1);
                    ToastUtils.showOnUiThread("支付失败" + status);
                }
            }
        }
    }

    /**
     * Uses the manager for MyApplication.instance, the same one PayFragment registers with, so the
     * broadcast reaches its receiver.
     */
    private void sendResultBroadcast(int resultCode) {
        Intent intent = new Intent("PayResult");
        intent.putExtra("result", resultCode);
        LocalBroadcastManager.getInstance(MyApplication.instance).sendBroadcast(intent);
    }

    @Nullable
    private String fetchOrderString(int type) {
        CloudUser u = UserManager.getInstance().getCurrentUser();
        if (u == null) {
            ToastUtils.showOnUiThread("用户状态异常");
            return null;
        }
        String account = u.getUsernameLow();
        HashMap<String, String> data = new HashMap<>();
        data.put("userName", account);
        data.put("productID", type == 1 ? "021" : "031");
        data.put("extraMsg", "");
        HashMap<String, Object> resultMap;
        try {
            //noinspection unchecked
            resultMap = AVCloud.callFunction("alipayPreOrderV2", data);
        } catch (AVException e) {
            AvErrorHandler.handleError(e);
            e.printStackTrace();
            return null;
        }
        if (resultMap == null) {
            ToastUtils.showOnUiThread("异常请重试");
            return null;
        }
        Object code = resultMap.get("code");
        if (code == null) {
            ToastUtils.showOnUiThread("异常请重试");
            return null;
        }
        // The cloud result must carry code as an Integer for this cast.
        int code1 = (int) code;
        switch (code1) {
            case 0:
                Object order = resultMap.get("data");
                // data must be a String; an empty one counts as failure, the same as a missing
                // one.
                if (order == null || TextUtils.isEmpty((String) order)) {
                    ToastUtils.showOnUiThread("异常请重试");
                    return null;
                }
                return (String) order;
            // Codes 1 and 5 get their own messages, and every other non-zero code gets a generic
            // one; all of them return null.
            case 1:
                ToastUtils.showOnUiThread("过于频繁 请稍后再试");
                break;
            case 5://no this user
                ToastUtils.showOnUiThread("用户名不存在");
                break;
            default:
                ToastUtils.showOnUiThread("异常" + code1 + " 请重试");
                break;
        }
        return null;
    }
}
