// Stand-in for SmartRefreshLayout 1.x, drawing no header or footer. A drag down that starts with
// the content at its top refreshes; a drag up from its end loads more, unless load-more is off or
// finishLoadMoreWithNoMoreData() came after the last finishLoadMore(true).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private OnRefreshLoadMoreListener listener;
    private float downY;
    private boolean atTop;
    private boolean atEnd;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && content != null) {
            downY = event.getY();
            atTop = !content.canScrollVertically(-1);
            atEnd = !content.canScrollVertically(1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // No refreshing state is kept, so a new drag fires onRefresh again before
            // finishRefresh; the library ignores it.
            if (dy > slop && atTop && enableRefresh) listener.onRefresh(this);
            else if (dy < -slop && atEnd && enableLoadMore && !noMoreData) listener.onLoadMore(this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here; in the library it closes the refresh header after the given delay in
     * milliseconds.
     */
    @Override
    public void finishRefresh(int delayed) {
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (success) noMoreData = false;
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
    }
}
