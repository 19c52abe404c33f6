// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the load-more footer shown below the content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    /** The footer's view, added below the content. */
    View getView();

    /** Called when loading starts. */
    void onStartLoad();

    /** Called when a load finishes (success or not). */
    void onFinish(boolean success);

    /** Switches the footer to or from its "no more data" state; returns true if handled. */
    boolean setNoMoreData(boolean noMoreData);
}
