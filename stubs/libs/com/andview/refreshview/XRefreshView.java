// Stand-in for XRefreshView (huxq17): a layout around a RecyclerView. A pull down at the list's top calls onRefresh;
// scrolling to the list's end calls onLoadMore while load-more is enabled and not complete.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    private final int slop;
    private boolean pullLoadEnable, silenceLoadMore, loadComplete, refreshing, loading, pulling;
    private int preLoadCount;
    private SimpleXRefreshListener listener;
    private float downY;

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    public XRefreshView(Context context, AttributeSet attrs) {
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
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (dy <= 0 || lm == null || lm.getChildCount() == 0) return;
                    int last = lm.getPosition(lm.getChildAt(lm.getChildCount() - 1));
                    if (last >= lm.getItemCount() - 1 - preLoadCount && pullLoadEnable && !loadComplete
                            && !loading && listener != null) {
                        loading = true;
                        listener.onLoadMore(silenceLoadMore);
                    }
                }
            });
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setSilenceLoadMore(boolean silence) {
        silenceLoadMore = silence;
    }

    /** How long the library keeps its header after a refresh; this stand-in draws no header. */
    public void setPinnedTime(int pinnedTime) {
    }

    /** Lets children take horizontal moves; this stand-in only ever takes vertical pulls. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
    }

    /** Load more starts when the last shown row is within this many rows of the end. */
    public void setPreLoadCount(int count) {
        preLoadCount = count;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener scrollListener) {
        ((RecyclerView) getChildAt(0)).addOnScrollListener(scrollListener);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore(boolean hideFooter) {
        loading = false;
    }

    /** True when there is nothing more to load. */
    public void setLoadComplete(boolean hasComplete) {
        loadComplete = hasComplete;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        float pulled = pulling ? Math.max(0, ev.getY() - downY) : 0;
        View content = getChildAt(0);
        if (content != null) content.setTranslationY(ev.getActionMasked() == MotionEvent.ACTION_MOVE ? pulled / 2 : 0);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > slop * 8 && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(true);
        }
        return true;
    }

    /** Notes where a gesture starts and whether it has become a pull down at the list's top. */
    private boolean track(MotionEvent ev) {
        View content = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (!pulling && content != null && ev.getY() - downY > slop) {
            pulling = !content.canScrollVertically(-1);
        }
        return pulling;
    }
}
