/*
 * Builds, once per process, a fixed registry of page descriptors for the page framework. Each
 * PageInfo pairs a display name with a fragment class name, a JSON parameter template, a
 * transition animation and an icon resource. getInstance creates the single instance lazily, the
 * constructor fills the lists in registration order, and the getters hand out the live lists. Only
 * mPages and mUtils receive entries.
 */
package com.xuexiang.xpage;

import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面配置类
 */
public class AppPageConfig {

    /**
     * Every navigable page, including each utility page, in the order it was registered.
     */
    private List<PageInfo> mPages = new ArrayList<>();

    /**
     * The constructor adds nothing here, so this list starts empty.
     */
    private List<PageInfo> mComponents = new ArrayList<>();

    /**
     * Also left empty by the constructor.
     */
    private List<PageInfo> mExpands = new ArrayList<>();

    /**
     * Menu utility entries, each carrying a mipmap icon. Every one is also registered in mPages.
     */
    private List<PageInfo> mUtils = new ArrayList<>();

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AppPageConfig sInstance;

    /**
     * 初始化注册所有的页面
     */
    private AppPageConfig() {
        // Most pages pass the same parameter template with an empty key and an empty value, and
        // pass -1 where utility entries give an icon resource.
        mPages.add(new PageInfo("Login1Fragment", "com.telvenix.quest.fragment.Login1Fragment", "{\"\":\"\"}", CoreAnim.none, -1));
        mPages.add(new PageInfo("CameraKit", "com.telvenix.quest.fragment.expands.camera.CameraKitFragment", "{\"\":\"\"}", CoreAnim.slide, -1));
        mPages.add(new PageInfo("自定义二维码扫描", "com.telvenix.quest.fragment.expands.qrcode.CustomCaptureFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        mPages.add(new PageInfo("生物样本", "com.telvenix.quest.fragment.ExpandsFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        mPages.add(new PageInfo("体格检查", "com.telvenix.quest.fragment.homes.HomeDcdx2Fragment", "{\"\":\"\"}", CoreAnim.present, -1));
        mPages.add(new PageInfo("签到和知情同意书", "com.telvenix.quest.fragment.homes.HomeDcdx3Fragment", "{\"\":\"\"}", CoreAnim.present, -1));
        mPages.add(new PageInfo("数据统计", "com.telvenix.quest.fragment.homes.HomeTotalFragment", "{\"\":\"\"}", CoreAnim.present, -1));
        mPages.add(new PageInfo("签到", "com.telvenix.quest.fragment.homes.HomeAuthFragment", "{\"\":\"\"}", CoreAnim.present, -1));
        mPages.add(new PageInfo("分享家庭成员", "com.telvenix.quest.fragment.homes.HomeImageFragment", "{\"\":\"\"}", CoreAnim.fade, -1));
        mPages.add(new PageInfo("个人问卷", "com.telvenix.quest.fragment.homes.HomeDcdx1Fragment", "{\"\":\"\"}", CoreAnim.present, -1));
        mPages.add(new PageInfo("知情同意书", "com.telvenix.quest.fragment.homes.HomeDcdx0Fragment", "{\"\":\"\"}", CoreAnim.present, -1));

        // Each utility is added twice, once to mUtils and once to mPages with identical arguments.
        // Both must be edited together, or the menu and the page registry will disagree.
        mUtils.add(new PageInfo("删除问卷", "com.telvenix.quest.fragment.utils.UMenu6Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_sc));
        mPages.add(new PageInfo("删除问卷", "com.telvenix.quest.fragment.utils.UMenu6Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_sc));
        mUtils.add(new PageInfo("下载数据", "com.telvenix.quest.fragment.utils.UMenu1Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_xz));
        mPages.add(new PageInfo("下载数据", "com.telvenix.quest.fragment.utils.UMenu1Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_xz));
        mUtils.add(new PageInfo("升级到正式版", "com.telvenix.quest.fragment.utils.UMenu7Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_bb));
        mPages.add(new PageInfo("升级到正式版", "com.telvenix.quest.fragment.utils.UMenu7Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_bb));
        mUtils.add(new PageInfo("检查更新", "com.telvenix.quest.fragment.utils.UMenu7_1Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_gx));
        mPages.add(new PageInfo("检查更新", "com.telvenix.quest.fragment.utils.UMenu7_1Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_gx));
        mUtils.add(new PageInfo("修改编号", "com.telvenix.quest.fragment.utils.UMenu5Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_xg));
        mPages.add(new PageInfo("修改编号", "com.telvenix.quest.fragment.utils.UMenu5Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_xg));
        mUtils.add(new PageInfo("上传数据", "com.telvenix.quest.fragment.utils.UMenu2Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_up));
        mPages.add(new PageInfo("上传数据", "com.telvenix.quest.fragment.utils.UMenu2Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_up));
        mUtils.add(new PageInfo("上传文件", "com.telvenix.quest.fragment.utils.UMenu3Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_wj));
        mPages.add(new PageInfo("上传文件", "com.telvenix.quest.fragment.utils.UMenu3Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_wj));
        mUtils.add(new PageInfo("重复上传", "com.telvenix.quest.fragment.utils.UMenu4Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_upr));
        mPages.add(new PageInfo("重复上传", "com.telvenix.quest.fragment.utils.UMenu4Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_upr));
        mUtils.add(new PageInfo("注册", "com.telvenix.quest.fragment.utils.UMenu8Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_zc));
        mPages.add(new PageInfo("注册", "com.telvenix.quest.fragment.utils.UMenu8Fragment", "{\"\":\"\"}", CoreAnim.slide, com.telvenix.quest.R.mipmap.icon_menu_zc));

        // The remaining top-level pages go only into mPages; their add order sets their position
        // in the list.
        mPages.add(new PageInfo("河南省健康老龄化水平调查", "com.telvenix.quest.fragment.HomeFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        mPages.add(new PageInfo("文件列表", "com.telvenix.quest.fragment.FileListFragment", "{\"\":\"\"}", CoreAnim.present, -1));
        mPages.add(new PageInfo("菜单", "com.telvenix.quest.fragment.UtilitiesFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        mPages.add(new PageInfo("关于", "com.telvenix.quest.fragment.AboutFragment", "{\"\":\"\"}", CoreAnim.fade, -1));
        mPages.add(new PageInfo("Login3Fragment", "com.telvenix.quest.fragment.Login3Fragment", "{\"\":\"\"}", CoreAnim.none, -1));
        mPages.add(new PageInfo("设置", "com.telvenix.quest.fragment.SettingFragment", "{\"\":\"\"}", CoreAnim.fade, -1));
        mPages.add(new PageInfo("Login2Fragment", "com.telvenix.quest.fragment.Login2Fragment", "{\"\":\"\"}", CoreAnim.none, -1));
        // Only this page declares a real parameter key, under which a URL value is expected; its
        // default value is empty.
        mPages.add(new PageInfo("XPageWebViewFragment", "com.telvenix.quest.base.webview.XPageWebViewFragment", "{\"com.xuexiang.xuidemo.base.webview.key_url\":\"\"}", CoreAnim.slide, -1));

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from constructing twice.
     */
    public static AppPageConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppPageConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppPageConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取页面列表
     */
    public List<PageInfo> getPages() {
        // The internal ArrayList itself is returned, so any change a caller makes alters the
        // shared registry.
        return mPages;
    }

    /**
     * 获取自定义组件列表
     */
    public List<PageInfo> getComponents() {
        // Empty unless a caller adds to the returned list.
        return mComponents;
    }

    /**
     * 获取功能扩展列表
     */
    public List<PageInfo> getExpands() {
        // Returns the live list, which is empty after construction.
        return mExpands;
    }

    /**
     * 获取实用工具列表
     */
    public List<PageInfo> getUtils() {
        // Returns the live list of utility entries, in the order added by the constructor.
        return mUtils;
    }

}
