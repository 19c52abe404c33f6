/*
 * Initialises XUI and XUtil with the application, then registers the app's page table with XPage,
 * so pages can be opened afterwards.
 */
package com.telvenix.quest.utils.sdkinit;

import android.app.Application;

import com.xuexiang.xpage.AppPageConfig;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

/**
 * 基础库初始化：XUI、XUtil 和 XPage 的页面注册
 */
public final class XBasicLibInit {

    private XBasicLibInit() {
    }

    public static void init(Application application) {
        XUI.init(application);
        XUtil.init(application);
        // Runs after XUI and XUtil are initialised, so the page registry is filled only once the
        // libraries it uses are set up.
        PageConfig.getInstance().register(AppPageConfig.getInstance().getPages());
    }
}
