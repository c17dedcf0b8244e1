/*
 * Shows the home tab as a pull-to-refresh container wrapping a HomeContentView. onInit sets up the
 * XRefreshView for pull-down only, with a custom header, and loads the content once. Each pull
 * reloads the content and closes the header after a fixed 500 ms timer, not when loading finishes.
 * Each time the tab becomes visible, the host activity's nav bar is retitled and given a shadow.
 */
package com.valsanor.wuziqi.fragment;

import com.andview.refreshview.XRefreshView;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.main.view.HomeContentView;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.utils.ThreadUtils;
import m.query.widget.refresh.MQRefreshViewHeader;

public class HomeFragment extends BindFragment {

    @MQBindElement(R.id.content)
    UiElement homeContent;

    @MQBindElement(R.id.rl_home_list)
    UiElement homeList;

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_home;
    }

    @Override
    public void onInit(MQElement element) {

        // homeList is bound to the refresh container and fetched as an XRefreshView for
        // configuration; homeContent is the view that actually reloads.
        XRefreshView refreshView = homeList.toView(XRefreshView.class);

        MQRefreshViewHeader header = new MQRefreshViewHeader($.getContext());

        refreshView.setCustomHeaderView(header);

        refreshView.setPinnedContent(true);

        refreshView.setPinnedTime(500);

        refreshView.setEnableScrollPullUp(false);

        refreshView.setEnableScrollPullDown(true);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);

                homeContent.toView(HomeContentView.class).reload();

                // The header is closed after a fixed 500 ms, however long reload takes.
                $.util().thread().delayed(500L, new ThreadUtils.MQThreadDelayedListener() {
                    @Override
                    public void onFinish() {

                        homeList.refreshStop();
                    }
                });
            }
        });

        // First load at creation, separate from any pull.
        homeContent.toView(HomeContentView.class).reload();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

    void initNav() {

        getHostActivity().showNavBar("首页",false);

        getHostActivity().getNavBar().showShadow();
    }
}
