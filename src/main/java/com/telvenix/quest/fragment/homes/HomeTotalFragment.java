/*
 * Statistics page holding a tab strip linked to a ViewPager. initTitle adds a "数量统计" text action
 * to the inherited title bar. initViews builds a FragmentAdapter with one HomeTotal1Fragment page
 * and links the tabs to the pager, which produces the tab labels.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;

@Page(anim = CoreAnim.present, name = "数据统计")
public class HomeTotalFragment extends BaseFragment {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_sc0;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // performAction is empty, so tapping this action has no effect.
        titleBar.addAction(new TitleBar.TextAction("数量统计") {
            @Override
            public void performAction(View view) {
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        FragmentAdapter<BaseFragment> adapter = new FragmentAdapter<>(getChildFragmentManager());

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so the tab
        // text comes from the title given to addFragment.
        tabLayout.addTab(tabLayout.newTab().setText("个人问卷"));

        adapter.addFragment(new HomeTotal1Fragment(), "个人问卷");

        // ViewPager raises any limit below 1 to 1, so this keeps the default of one neighbouring
        // page on each side.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
