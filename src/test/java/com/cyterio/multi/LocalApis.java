package com.cyterio.multi;

import java.io.IOException;

import okhttp3.mockwebserver.MockWebServer;

/**
 * One server on this machine standing in for QQ's, WeChat's and the maps' (Google, Tencent) web
 * APIs for the whole run; the settings multi.qq.url, multi.wechat.url, multi.google.url and
 * multi.tencent.url point the app at it.
 */
public final class LocalApis {
    private static MockWebServer server;

    /**
     * The method is synchronized, so concurrent callers share one started server.
     */
    public static synchronized MockWebServer server() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.start();
            // One base address, with a trailing slash, serves all four services. App code reading
            // the properties before the first call does not see them.
            String url = server.url("/").toString();
            System.setProperty("multi.qq.url", url);
            System.setProperty("multi.wechat.url", url);
            System.setProperty("multi.google.url", url);
            System.setProperty("multi.tencent.url", url);
        }
        return server;
    }
}
