// Stand-in for com.lzy.widget.HeaderViewPager (jeasonlzy view-core): a vertical LinearLayout whose
// first child is a header that a vertical drag scrolls away (and back once the current page's
// scrolling view is at its top); the other children get the layout's full height.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class HeaderViewPager extends LinearLayout {

    private final int touchSlop;
    private HeaderScrollHelper.ScrollableContainer container;
    private int maxY;
    private float lastY;

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        this.container = container;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - ev.getY();
            View page = container == null ? null : container.getScrollableView();
            boolean pageAtTop = page == null || !page.canScrollVertically(-1);
            if (Math.abs(dy) > touchSlop && (dy > 0 ? getScrollY() < maxY : getScrollY() > 0 && pageAtTop)) {
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the library, which keeps scrolling the header with the fling velocity after the
     * finger lifts, this stub moves the header only while the finger moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(0, Math.max(0, Math.min(maxY, getScrollY() + (int) (lastY - ev.getY()))));
            lastY = ev.getY();
        }
        return true;
    }
}
