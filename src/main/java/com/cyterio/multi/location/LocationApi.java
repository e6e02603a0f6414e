/*
 * Sends a latitude/longitude pair to one of two AVCloud cloud functions and hands the string that
 * comes back to a ResultCallback. Both public methods follow the same path. Points for which
 * CoordinateTransform.isOutsideChina is true get "[]" at once. Any other pair is formatted as
 * text, passed through DaniuNative.l1I and sent as the "data" parameter; the reply's "data" field
 * is then passed through DaniuNative.l1l before onSuccess. Every branch ends in exactly one
 * onSuccess or onFailure call, and most failures show a toast first.
 */
package com.cyterio.multi.location;

import common.ui.toast.ToastUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.map.convert.CoordinateTransform;
import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.utils.DaniuNative;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.NetworkUtils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

public class LocationApi {
    /**
     * Asks the "address" cloud function about the point. The callback receives one of three
     * things: "[]", the string DaniuNative.l1l returns for the reply, or a single onFailure.
     */
    public static void lookupAddress(float lat, float lng, final ResultCallback<String> callback) {
        // This branch makes no native or network call, and the callback runs before the method
        // returns. In the cloud branch, onSuccess comes later, from the FunctionCallback.
        if (CoordinateTransform.isOutsideChina(lat, lng)) {
            callback.onSuccess("[]");
        } else {
            // Float concatenation gives text such as "31.2,121.5" for lat 31.2f and lng 121.5f, in
            // Float.toString form.
            String latLng = lat + "," + lng;
            String data;
            try {
                // Any exception from the native call is reported, shown as a toast and turned into
                // onFailure. The return stops the method, so no cloud call is made.
                data = DaniuNative.l1I(MyApplication.instance, latLng);
            } catch (Exception e) {
                ToastUtils.showMessage("异常请重试");
                ErrorReporter.reportException(e);
                callback.onFailure();
                return;
            }
            // A null or empty result fails without an exception report, since there is nothing to
            // send.
            if (TextUtils.isEmpty(data)) {
                ToastUtils.showMessage("异常请重试");
                callback.onFailure();
            } else {
                HashMap<String, String> p = new HashMap<>();
                p.put("data", data);
                // The reply is expected as a map holding an integer "code" and, when code is 0, a
                // non-empty String "data".
                AVCloud.callFunctionInBackground("address", p, new FunctionCallback<HashMap<String, Object>>() {
                    @Override
                    public void done(HashMap<String, Object> object, AVException e) {
                        handleResponse(object, e);
                    }

                    // done only forwards to this method. The checks run in order: transport error,
                    // null map, missing code, then the code value.
                    public void handleResponse(HashMap<String, Object> object, AVException e) {
                        // When AvErrorHandler.handleError returns true, an IOException carrying
                        // the error message goes to ErrorReporter only while the device is
                        // connected, so failures while offline go unreported. This branch shows no
                        // toast of its own.
                        if (AvErrorHandler.handleError(e)) {
                            if (NetworkUtils.isNetworkConnected()) {
                                ErrorReporter.reportException(new IOException("cell response not successful , " + e.getMessage()));
                            }
                            callback.onFailure();
                        } else if (object == null) {
                            ToastUtils.showMessage("异常请重试");
                            callback.onFailure();
                        } else {
                            // A missing "code" key counts as failure; a present one is cast
                            // straight to int.
                            Object ob = object.get("code");
                            if (ob == null) {
                                ToastUtils.showMessage("异常请重试");
                                callback.onFailure();
                            } else {
                                int code = (int) ob;
                                // Code 0 means success and code 1 gets the rate-limit toast. Any
                                // other value appears in the toast, so code 7 shows "异常7 请重试".
                                if (code == 0) {
                                    String data = (String) object.get("data");
                                    if (TextUtils.isEmpty(data)) {
                                        ToastUtils.showMessage("异常请重试");
                                        callback.onFailure();
                                    } else {
                                        String ret;
                                        try {
                                            // The result of l1l is passed to onSuccess without an
                                            // emptiness check. The return in the catch keeps
                                            // onSuccess from running after a failure.
                                            ret = DaniuNative.l1l(MyApplication.instance, data);
                                        } catch (Exception e2) {
                                            ErrorReporter.reportException(e2);
                                            ToastUtils.showMessage("异常请重试");
                                            callback.onFailure();
                                            return;
                                        }
                                        callback.onSuccess(ret);
                                    }
                                } else if (code == 1) {
                                    ToastUtils.showMessage("过于频繁 请稍后再试");
                                    callback.onFailure();
                                } else {
                                    ToastUtils.showMessage("异常" + code + " 请重试");
                                    callback.onFailure();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow and reply rules as lookupAddress, but it calls the "latlng" cloud function, and
     * the message of a reported transport error begins with "wifi" instead of "cell".
     */
    public static void lookupLatLng(float lat, float lng, final ResultCallback<String> callback) {
        if (CoordinateTransform.isOutsideChina(lat, lng)) {
            callback.onSuccess("[]");
        } else {
            String latLng = lat + "," + lng;
            String data;
            try {
                data = DaniuNative.l1I(MyApplication.instance, latLng);
            } catch (Exception e) {
                ToastUtils.showMessage("异常请重试");
                ErrorReporter.reportException(e);
                callback.onFailure();
                return;
            }
            if (TextUtils.isEmpty(data)) {
                ToastUtils.showMessage("异常请重试");
                callback.onFailure();
            } else {
                HashMap<String, String> p = new HashMap<>();
                p.put("data", data);
                AVCloud.callFunctionInBackground("latlng", p, new FunctionCallback<HashMap<String, Object>>() {
                    @Override
                    public void done(HashMap<String, Object> object, AVException e) {
                        handleResponse(object, e);
                    }

                    public void handleResponse(HashMap<String, Object> object, AVException e) {

                        if (AvErrorHandler.handleError(e)) {
                            if (NetworkUtils.isNetworkConnected()) {
                                ErrorReporter.reportException(new IOException("wifi response not successful , " + e.getMessage()));
                            }

                            callback.onFailure();
                        } else if (object == null) {
                            ToastUtils.showMessage("异常请重试");
                            callback.onFailure();
                        } else {
                            Object ob = object.get("code");
                            if (ob == null) {
                                ToastUtils.showMessage("异常请重试");
                                callback.onFailure();
                            } else {
                                int code = (int) ob;
                                if (code == 0) {
                                    String data = (String) object.get("data");
                                    if (TextUtils.isEmpty(data)) {
                                        ToastUtils.showMessage("异常请重试");
                                        callback.onFailure();
                                    } else {
                                        String ret;
                                        try {
                                            // Here onFailure runs before the toast, the reverse of
                                            // the order in lookupAddress.
                                            ret = DaniuNative.l1l(MyApplication.instance, data);
                                        } catch (Exception e2) {
                                            ErrorReporter.reportException(e2);
                                            callback.onFailure();
                                            ToastUtils.showMessage("异常请重试");
                                            return;
                                        }
                                        callback.onSuccess(ret);
                                    }
                                } else if (code == 1) {
                                    ToastUtils.showMessage("过于频繁 请稍后再试");
                                    callback.onFailure();
                                } else {
                                    ToastUtils.showMessage("异常" + code + " 请重试");
                                    callback.onFailure();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

}
