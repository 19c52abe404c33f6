// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a vertical layout holding its content child
// and, below it, the load-more footer. Load-more starts when a RecyclerView content is scrolled to its end (auto
// load-more) or when autoLoadMore() is called. Pull-to-refresh is not drawn; its flag is only kept.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean loading;
    private boolean noMoreData;
    private RefreshFooter footer;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                        if (enableAutoLoadMore && dy > 0 && !rv.canScrollVertically(1)) {
                            autoLoadMore();
                        }
                    }
                });
            }
        }
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** When false, scrolling only starts load-more if the content is taller than the layout. */
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
    }

    public void setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        View v = footer.getView();
        v.setVisibility(noMoreData ? VISIBLE : GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(noMoreData);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Starts a load-more now, as scrolling to the end does: calls the listener unless load-more is off,
     * a load is running or there is no more data. Returns whether it started.
     */
    public boolean autoLoadMore() {
        if (loading || noMoreData || loadMoreListener == null) {
            return false;
        }
        if (!enableLoadMoreWhenContentNotFull && getChildCount() > 0 && isContentNotFull(getChildAt(0))) {
            return false;
        }
        loading = true;
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
            footer.onStartLoad();
        }
        loadMoreListener.onLoadMore(this);
        return true;
    }

    private boolean isContentNotFull(View content) {
        // Not laid out yet (e.g. in tests): nothing to measure, so do not block.
        if (content.getHeight() == 0) {
            return false;
        }
        return !content.canScrollVertically(1) && !content.canScrollVertically(-1);
    }

    /** Ends the running load now; the footer hides after the given delay in milliseconds. */
    @Override
    public void finishLoadMore(int delayed) {
        loading = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (footer != null && !loading) {
                footer.onFinish(true);
                if (!noMoreData) {
                    footer.getView().setVisibility(GONE);
                }
            }
        }, Math.max(0, delayed));
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        if (footer != null) {
            footer.onFinish(true);
            footer.setNoMoreData(true);
            footer.getView().setVisibility(VISIBLE);
        }
    }

    public void resetNoMoreData() {
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
            if (!loading) {
                footer.getView().setVisibility(GONE);
            }
        }
    }
}
