package com.telvenix.quest.fragment.homes;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Icon title action that opens the same main menu popup as the text action.
 */
class HomeDcdx0Fragment$2 extends TitleBar.ImageAction {
    final HomeDcdx0Fragment fragment;

    HomeDcdx0Fragment$2(HomeDcdx0Fragment fragment, int iconRes) {
        super(iconRes);
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void performAction(View view) {
        fragment.mMenuPopup.showDown(view);
    }
}
