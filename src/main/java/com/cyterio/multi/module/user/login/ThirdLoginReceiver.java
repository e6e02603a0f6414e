/*
 * Turns local "ThirdLogin" broadcasts into LoginCallback calls. A success produces onSuccess with
 * an argument map, and any other result produces onError with the code. LoginActivity registers
 * it, and onDestroy unregisters it.
 */
package com.cyterio.multi.module.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyterio.multi.module.login.LoginCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ThirdLoginReceiver extends BroadcastReceiver {

    /**
     * A weak reference keeps the receiver from holding the callback alive; once the callback is
     * collected, broadcasts are silently ignored.
     */
    private final WeakReference<LoginCallback> callbackRef;

    ThirdLoginReceiver(LoginCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"ThirdLogin".equals(intent.getAction())) {
            return;
        }
        LoginCallback callback = callbackRef.get();
        if (callback != null) {
            // A missing extra defaults to -1 and is reported as an error; only a code of exactly 0
            // counts as success.
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == 0) {
                String unionId = intent.getStringExtra("unionId");
                String openId = intent.getStringExtra("openId");
                String accessToken = intent.getStringExtra("accessToken");
                // Defaults to 7200 when the broadcast carries no value.
                int expiresIn = intent.getIntExtra("expiresIn", 7200);
                HashMap<String, Object> args = new HashMap<>();
                args.put("expires_in", expiresIn);
                args.put("openid", openId);
                args.put("access_token", accessToken);
                // The platform is fixed as "weixin", while "openId" is sent as "openid" in the args.
                callback.onSuccess("weixin", unionId, args);
            } else {
                callback.onError(errorCode);
            }
        }
    }
}
