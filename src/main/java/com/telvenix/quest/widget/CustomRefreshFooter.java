/*
 * A load-more footer built in code: a small spinner beside a gray text line, centred with 12 dp
 * vertical padding. The refresh layout drives it through onStartLoad, onFinish and setNoMoreData.
 * The mNoMoreData flag set by the last of these makes the other two leave the text alone until the
 * flag is cleared again.
 */
package com.telvenix.quest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * The lists' load-more footer: a spinner with "正在加载..." while a page loads, and
 * "没有更多数据了" once the last page is shown.
 */
public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar mProgress;
    private final TextView mText;
    private boolean mNoMoreData;

    public CustomRefreshFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp is converted to pixels for this screen; at density 2 that is 24 px, making the
        // spinner 48 px square.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(context);
        int size = padding * 2;
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setPadding(padding, 0, 0, 0);
        addView(mText);
        // Starts in the "上拉加载更多" state with the spinner hidden.
        setNoMoreData(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartLoad() {
        // Once no-more-data is set, a load start keeps "没有更多数据了" rather than showing the spinner.
        if (!mNoMoreData) {
            mProgress.setVisibility(VISIBLE);
            mText.setText("正在加载...");
        }
    }

    @Override
    public void onFinish(boolean success) {
        if (!mNoMoreData) {
            mProgress.setVisibility(GONE);
            // After a load the spinner hides and the text reports success or failure, unless
            // no-more-data was set meanwhile.
            mText.setText(success ? "加载完成" : "加载失败");
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgress.setVisibility(GONE);
        mText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        // Returns true on every call, whichever state is set.
        return true;
    }
}
