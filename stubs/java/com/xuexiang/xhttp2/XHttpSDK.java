// Stand-in for XHttp2 (com.xuexiang.xhttp2): global set-up (the base URL).
package com.xuexiang.xhttp2;

import android.app.Application;

public final class XHttpSDK {
    private static String sBaseUrl = "";

    private XHttpSDK() {
    }

    public static void init(Application application) {
        // HttpURLConnection needs no set-up.
    }

    /** Base URL that relative request URLs are appended to, e.g. "http://127.0.0.1:8080". */
    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }
}
