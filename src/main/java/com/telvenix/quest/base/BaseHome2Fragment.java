/*
 * Base for home pages: the title bar keeps the page name but swaps the back text for a menu icon
 * that opens MainActivity's menu.
 */
package com.telvenix.quest.base;

import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;

/**
 * 首页基类：标题栏左边是菜单按钮（打开侧边菜单），没有返回
 */
public abstract class BaseHome2Fragment extends BaseFragment {

    @Override
    protected TitleBar initTitle() {
        return super.initTitle()
                .setLeftText("")
                .setLeftImageResource(R.drawable.ic_action_menu)
                .setLeftClickListener(v -> getContainer().openMenu());
    }

    /**
     * 获取主页
     */
    public MainActivity getContainer() {
        // The cast throws if the page is hosted by any other activity.
        return (MainActivity) getActivity();
    }
}
