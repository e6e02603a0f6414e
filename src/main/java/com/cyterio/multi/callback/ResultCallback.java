/*
 * Callback with a typed success result and a failure signal that carries no detail.
 */
package com.cyterio.multi.callback;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onFailure();

}
