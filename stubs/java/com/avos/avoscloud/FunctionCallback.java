/*
 * Stand-in for LeanCloud's cloud function callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
