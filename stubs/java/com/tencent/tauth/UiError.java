/*
 * Stand-in for the QQ Connect SDK's error (com.tencent.tauth, not served by any registry); the app
 * only receives it, and the stand-in never makes one.
 */
package com.tencent.tauth;

public class UiError {
}
