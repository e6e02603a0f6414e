package com.cyterio.multi.module.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.ui.toast.ToastUtils;

/**
 * The pushed "com.cyterio.multi.SIGN_OUT" (sent by UserManager when the account logs in on another
 * device): this device's login ends with state 3.
 */
public class SignOutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UserManager manager = UserManager.getInstance();
        // Acts only while logged in, so a repeat broadcast after sign-out does nothing.
        if ("com.cyterio.multi.SIGN_OUT".equals(intent.getAction()) && manager.isLoggedIn()) {
            // True marks the sign-out caused by another device's login.
            manager.logOutAndNotify(true);
            ToastUtils.show("账号已在其他设备登录");
        }
    }
}
