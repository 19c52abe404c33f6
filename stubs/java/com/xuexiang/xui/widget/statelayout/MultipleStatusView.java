// Stand-in for XUI (com.xuexiang.xui): a state layout that also shows an error message; tapping the error retries.
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MultipleStatusView extends StatefulLayout {
    private View.OnClickListener mRetryListener;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError(String message) {
        showState(false, message).setOnClickListener(mRetryListener);
    }

    @Override
    public void showLoading() {
        showState(true, "加载中...").setOnClickListener(null);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }
}
