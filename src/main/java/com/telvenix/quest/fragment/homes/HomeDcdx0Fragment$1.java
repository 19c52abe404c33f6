package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;

class HomeDcdx0Fragment$1 extends TitleBar.TextAction {
    final HomeDcdx0Fragment fragment;

    HomeDcdx0Fragment$1(HomeDcdx0Fragment fragment, String text) {
        super(text);
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void performAction(View view) {
        fragment.mMenuPopup.showDown(view);
    }
}
