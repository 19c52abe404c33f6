// Stand-in for XUI (com.xuexiang.xui): a FrameLayout showing either its content children or a state
// (a loading spinner and/or a message).
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatefulLayout extends FrameLayout {
    private LinearLayout mStateView;
    private ProgressBar mProgress;
    private TextView mMessage;

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        showState(true, "加载中...");
    }

    public void showEmpty(String message) {
        showState(false, message);
    }

    public void showContent() {
        setContentVisible(true);
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
    }

    /** Hides the content and shows the state view; returns it. */
    protected View showState(boolean loading, String message) {
        if (mStateView == null) {
            mStateView = new LinearLayout(getContext());
            mStateView.setOrientation(LinearLayout.VERTICAL);
            mStateView.setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(getContext());
            mStateView.addView(mProgress);
            mMessage = new TextView(getContext());
            mMessage.setGravity(Gravity.CENTER);
            mStateView.addView(mMessage);
            addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisible(false);
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setText(message);
        mStateView.setVisibility(VISIBLE);
        return mStateView;
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }
}
