package com.cyterio.multi.config;

/**
 * Host apps that cloned apps must see from inside the virtual space: WeChat, QQ and Alipay, for
 * their login and pay.
 */
public class OutsidePackages {
    /**
     * Public and mutable, so any caller can change these entries.
     */
    public static final String[] packages = {
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.eg.android.AlipayGphone"
    };
}
