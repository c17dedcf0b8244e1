// Stand-in for HeaderViewPager's com.lzy.widget.HeaderScrollHelper (jeasonlzy view-core): the
// interface through which HeaderViewPager asks the current page for its scrolling view.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
