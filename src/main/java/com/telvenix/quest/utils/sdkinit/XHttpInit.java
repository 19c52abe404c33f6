/*
 * Sets up XHttp with a base URL on the UpdateManager.IP host.
 */
package com.telvenix.quest.utils.sdkinit;

import android.app.Application;

import com.xuexiang.xhttp2.XHttpSDK;
import com.telvenix.quest.utils.socket.UpdateManager;

/**
 * 网络请求初始化：接口地址为 http://UpdateManager.IP/
 */
public final class XHttpInit {

    private XHttpInit() {
    }

    public static void init(Application application) {
        XHttpSDK.init(application);
        // Relative request paths resolve against this host, the same one downloadApk prefixes to
        // relative APK addresses.
        XHttpSDK.setBaseUrl("http://" + UpdateManager.IP + "/");
    }
}
