/*
 * One platform's login flow, started by login and fed activity results.
 */
package com.cyterio.multi.module.login;

import android.content.Intent;

public interface LoginHandler {
    void login(LoginCallback callback);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
