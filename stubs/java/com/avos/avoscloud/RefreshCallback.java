/*
 * Stand-in for LeanCloud's refresh callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class RefreshCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
