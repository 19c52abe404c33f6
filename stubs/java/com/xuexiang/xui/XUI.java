// Stand-in for XUI (com.xuexiang.xui): library set-up, keeps the application context for ResUtils.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

public class XUI {
    private static Application sContext;

    public static void init(Application context) {
        sContext = context;
    }

    public static void debug(boolean isDebug) {
    }

    public static Context getContext() {
        return sContext;
    }
}
