/*
 * Receives a login's result: platform, union id and extras, or an error code.
 */
package com.cyterio.multi.module.login;

import java.util.HashMap;

public interface LoginCallback {

    void onSuccess(String platform, String unionId, HashMap<String, Object> extras);

    void onError(int errorCode);
}
