/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch, not served by any registry): the listener of a
 * query.
 */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int status, BaseObject result);

    void onFailure(int status, String message, Throwable error);
}
