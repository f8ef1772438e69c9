// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the members this project calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {
    void setEnableRefresh(boolean enabled);
    void setEnableLoadMore(boolean enabled);
    void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);
    void finishRefresh(int delayed);
    void finishLoadMore(boolean success);
    void finishLoadMoreWithNoMoreData();
}
