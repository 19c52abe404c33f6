/*
 * Registers the page named "菜单", the name MainActivity's menu opens, and supplies AppPageConfig's
 * list of utility pages as its contents.
 */
package com.telvenix.quest.fragment;

import com.xuexiang.xpage.AppPageConfig;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;
import com.telvenix.quest.base.BaseHomeFragment;

import java.util.List;

/**
 * 工具菜单
 */
@Page(name = "菜单", anim = CoreAnim.none)
public class UtilitiesFragment extends BaseHomeFragment {

    @Override
    protected List<PageInfo> getPageContents() {
        return AppPageConfig.getInstance().getUtils();
    }
}
