/*
 * Stand-in for LeanCloud's captcha options (com.avos.avoscloud, not served by any registry); the
 * app passes none.
 */
package com.avos.avoscloud;

public class AVCaptchaOption {
}
