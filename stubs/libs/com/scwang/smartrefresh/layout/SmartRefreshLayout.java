// Stand-in for SmartRefreshLayout 1.x (scwang): a layout around one content view. A pull down at its top calls
// onRefresh; a pull up at its end, or a RecyclerView content scrolled to its end, calls onLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * No header or footer is drawn: a pull only shifts the content by half its distance, and one busy
 * flag covers both refresh and load-more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int slop;
    private boolean enableRefresh = true, enableLoadMore = true;
    /** True from a listener call until finishRefresh / finishLoadMore. */
    private boolean busy;
    private OnRefreshLoadMoreListener listener;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int drag;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof RecyclerView) {
            ((RecyclerView) getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) fire(-1);
                }
            });
        }
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        busy = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        busy = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        float pulled = Math.max(0, (ev.getY() - downY) * drag);
        View content = getChildAt(0);
        boolean moving = ev.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (content != null) content.setTranslationY(moving ? pulled * drag / 2 : 0);
        // Fires once the pull passes eight touch slops, e.g. 64 px with a slop of 8 px, while the
        // library triggers at the header or footer height.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && drag != 0 && pulled > slop * 8) fire(drag);
        return true;
    }

    /** Notes where a gesture starts and whether it has become a pull the content can't take itself. */
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (drag == 0 && content != null && Math.abs(dy) > slop) {
            int dir = dy > 0 ? 1 : -1;
            if (enabled(dir) && !content.canScrollVertically(-dir)) drag = dir;
        }
        return drag != 0;
    }

    private boolean enabled(int dir) {
        return dir > 0 ? enableRefresh : enableLoadMore;
    }

    private void fire(int dir) {
        if (busy || listener == null || !enabled(dir)) return;
        busy = true;
        if (dir > 0) listener.onRefresh(this);
        else listener.onLoadMore(this);
    }
}
