/*
 * Stand-in for LeanCloud's SMS code check callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
    public abstract void done(AVException e);
}
