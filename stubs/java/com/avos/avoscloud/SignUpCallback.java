/*
 * Stand-in for LeanCloud's sign-up callback (com.avos.avoscloud, not served by any registry).
 */
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
