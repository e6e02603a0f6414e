/*
 * Stand-in for LeanCloud's generic callback, used for captchas (com.avos.avoscloud, not served by
 * any registry).
 */
package com.avos.avoscloud;

public abstract class AVCallback<T> {
    protected abstract void internalDone0(T object, AVException e);
}
