// Stand-in for XRefreshView (com.andview.refreshview, a fork of huxq17/XRefreshView 3.6.x; not
// served): a vertical container around one content view with pull-down refresh (header), pull-up
// and scrolled-to-bottom load-more (footer), plus the fork-only members the code calls.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    XRefreshViewHeader header;
    final XRefreshViewFooter footer;
    View content;
    XRefreshViewListener listener;
    final int headerHeight, touchSlop;
    boolean pullRefreshEnable = true, pullLoadEnable, autoLoadMore = true, silenceLoadMore;
    boolean scrollPullDown = true, scrollPullUp = true;
    boolean refreshing, loading, loadComplete;
    float downY;
    int drag; // 1 = pulling down, -1 = pulling up
    final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (autoLoadMore && content != null && canScroll(content, -1) && !canScroll(content, 1)) {
            startLoadMore();
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new XRefreshViewFooter(context);
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        setCustomHeaderView(new XRefreshViewHeader(context));
    }

    /** Content children go between the header and the footer and take the remaining height. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        content = child;
        super.addView(child, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setCustomHeaderView(View view) {
        if (header != null) removeView(header);
        // Only an XRefreshViewHeader is accepted here, and any other view fails this cast with a
        // ClassCastException, whereas huxq17's XRefreshView takes any header view that implements
        // its IHeaderCallBack interface.
        header = (XRefreshViewHeader) view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        super.addView(header, 0, lp);
    }

    public <T> T getCustomHeaderView(Class<T> type) {
        return type.cast(header);
    }

    public <T> T getCustomFooterView(Class<T> type) {
        return type.cast(footer);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setSilenceLoadMore(boolean silence) {
        silenceLoadMore = silence;
    }

    public void setEnableScrollPullDown(boolean enable) {
        scrollPullDown = enable;
    }

    public void setEnableScrollPullUp(boolean enable) {
        scrollPullUp = enable;
    }

    /** true: there is nothing more to load, so load-more stays off until this is reset. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) stopLoadMore();
    }

    public void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        moveHeader(headerHeight);
        header.onStateRefreshing();
        if (listener != null) listener.onRefresh(true);
    }

    public void stopRefresh() {
        refreshing = false;
        moveHeader(0);
    }

    public void startLoadMore() {
        if (!pullLoadEnable || loading || loadComplete) return;
        loading = true;
        if (!silenceLoadMore) footer.onStateRefreshing();
        if (listener != null) listener.onLoadMore(silenceLoadMore);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    void moveHeader(int offset) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = offset - headerHeight;
        header.setLayoutParams(lp);
        if (refreshing) return;
        if (offset >= headerHeight) header.onStateReady(); else header.onStateNormal();
    }

    int dragDirection(float dy) {
        if (Math.abs(dy) < touchSlop || content == null) return 0;
        if (dy > 0 && pullRefreshEnable && scrollPullDown && !refreshing && !canScroll(content, -1)) return 1;
        if (dy < 0 && pullLoadEnable && scrollPullUp && !loading && !loadComplete && !canScroll(content, 1)) return -1;
        return 0;
    }

    /** The content may wrap the scrolling view (a WebView or list inside a frame). */
    static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScroll(((ViewGroup) view).getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag == 0) {
            drag = dragDirection(ev.getY() - downY);
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) drag = dragDirection(dy);
                if (drag == 1) moveHeader((int) Math.max(0, dy / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag == 1) {
                    if (dy / 2 >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) startRefresh(); else moveHeader(0);
                } else if (drag == -1 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadMore();
                }
                drag = 0;
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }
}
