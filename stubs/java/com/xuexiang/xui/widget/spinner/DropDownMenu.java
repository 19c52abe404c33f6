// Stand-in for XUI (com.xuexiang.xui): a row of tabs above the content; a tap on a tab opens its list view over
// the content. Children declared in XML become the content.
package com.xuexiang.xui.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DropDownMenu extends LinearLayout {
    private final LinearLayout mTabs;
    private final FrameLayout mContainer;
    private final FrameLayout mPopupContainer;
    private int mCurrentTab = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mPopupContainer = new FrameLayout(context);
        mPopupContainer.setBackgroundColor(0x88888888);
        mPopupContainer.setVisibility(GONE);
        mPopupContainer.setOnClickListener(v -> closeMenu());
        mContainer.addView(mPopupContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Move the XML children into the content frame, below the popup layer.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            mContainer.addView(child, mContainer.getChildCount() - 1,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** One tab per header; tab i opens popupViews.get(i). */
    public void setDropDownMenu(String[] headers, List<View> popupViews) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < headers.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(headers[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(v -> switchMenu(index));
            mTabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View popup = popupViews.get(i);
            popup.setBackgroundColor(Color.WHITE);
            popup.setVisibility(GONE);
            mPopupContainer.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void switchMenu(int index) {
        if (mCurrentTab == index) {
            closeMenu();
            return;
        }
        for (int i = 0; i < mPopupContainer.getChildCount(); i++) {
            mPopupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mPopupContainer.setVisibility(VISIBLE);
        mCurrentTab = index;
    }

    /** Sets the text of the open tab. */
    public void setTabMenuText(String text) {
        if (mCurrentTab != -1) {
            ((TextView) mTabs.getChildAt(mCurrentTab)).setText(text);
        }
    }

    public void closeMenu() {
        if (mCurrentTab != -1) {
            mPopupContainer.getChildAt(mCurrentTab).setVisibility(GONE);
            mPopupContainer.setVisibility(GONE);
            mCurrentTab = -1;
        }
    }
}
