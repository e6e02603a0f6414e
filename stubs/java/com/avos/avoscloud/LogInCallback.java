/*
 * Stand-in for LeanCloud's log-in callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
