// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout as seen by listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishLoadMore(int delayed);

    void finishLoadMoreWithNoMoreData();
}
