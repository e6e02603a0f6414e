/*
 * Stand-in for LeanCloud's issued captcha (com.avos.avoscloud, not served by any registry): its id
 * in the stand-in backend and the address of its picture.
 */
package com.avos.avoscloud;

public class AVCaptchaDigest {
    final String id;
    private final String url;

    AVCaptchaDigest(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
