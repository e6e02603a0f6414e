/*
 * Plain billing stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask, not served by any
 * registry): no payment service is reached, so payV2 answers "6001" (the user cancelled) unless a
 * test set another status by setNextResultStatus (once). For "9000" its result carries the
 * payment response naming the order's out_trade_no, which the order check sends to the backend.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next payV2 answers ("9000" paid, "6001" cancelled, ...). */
    public static synchronized void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        result.put("result", "9000".equals(status) ? paymentResponse(orderInfo) : "");
        return result;
    }

    private static String paymentResponse(String orderInfo) {
        try {
            JSONObject response = new JSONObject();
            for (String pair : orderInfo.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    response.put(keyValue[0], keyValue[1]);
                }
            }
            // The sign here is a hash of the response text, not the RSA signature Alipay returns.
            return new JSONObject().put("alipay_trade_app_pay_response", response)
                    .put("sign", Integer.toHexString(response.toString().hashCode())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
