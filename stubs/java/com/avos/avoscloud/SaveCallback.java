/*
 * Stand-in for LeanCloud's save callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
