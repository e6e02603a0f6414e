/*
 * Stand-in for LeanCloud's SMS code request callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
    public abstract void done(AVException e);
}
