/*
 * Stand-in for LeanCloud's cloud functions (com.avos.avoscloud, not served by any registry): the
 * stand-in backend runs each function by name here. A function answers what its callers read,
 * mostly a map {code, data}: code 0 ok, 2 a bad argument, 3 WeChat refused or can't be reached,
 * 5 no such user.
 */
package com.avos.avoscloud;

import java.util.Collections;
import java.util.Map;

public class AVCloud {

    @SuppressWarnings("unchecked")
    public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
        Map<String, ?> args = params != null ? params : Collections.<String, Object>emptyMap();
        synchronized (CloudStore.class) {
            // One case a function: a new function is one more case here.
            switch (name) {
                case "getTime":
                    return (T) Long.valueOf(System.currentTimeMillis());
                case "getTrialInfoV2":
                    return (T) CloudFunctions.getTrialInfo(args);
                case "queryUsername":
                    return (T) CloudFunctions.queryUsername(args);
                case "checkUserNameAndPhone":
                    return (T) CloudFunctions.checkUserNameAndPhone(args);
                case "resetPass":
                    return (T) CloudFunctions.resetPass(args);
                case "wechatLoginV2":
                    return (T) CloudFunctions.wechatLogin(args);
                case "alipayPreOrderV2":
                    return (T) CloudFunctions.preOrder(args, false);
                case "wxpayPreOrderV2":
                    return (T) CloudFunctions.preOrder(args, true);
                case "multiAliQueryOrder":
                    return (T) CloudFunctions.queryAliOrder(args);
                case "wxQueryOrder":
                    return (T) CloudFunctions.queryOrder(CloudFunctions.arg(args, "prepayID"));
                case "getPluginList":
                    return (T) CloudFunctions.getPluginList(args);
                case "getPluginDetail":
                    return (T) CloudFunctions.getPluginDetail(args);
                case "address":
                    return (T) CloudFunctions.nearestPlace(args, true);
                case "latlng":
                    return (T) CloudFunctions.nearestPlace(args, false);
                default:
                    throw new AVException(1, "No cloud function named " + name);
            }
        }
    }

    /**
     * Unlike LeanCloud, which runs the call in the background, here the function runs on the
     * caller's thread and only the callback goes through deliver.
     */
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params,
            final FunctionCallback<T> callback) {
        T result = null;
        AVException error = null;
        try {
            result = callFunction(name, params);
        } catch (AVException e) {
            error = e;
        }
        final T object = result;
        final AVException e = error;
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(object, e);
            }
        });
    }
}
