/*
 * Shows the home tab as a paged article list with a HomeContentView header on top, fed through an
 * MQRefreshManager. onInit builds the layout manager, creates the refresh manager with a page size
 * of 10, attaches the header, fetches the first page and sets the nav bar. Pull-to-refresh and
 * load-more both go through loadTopics, which reloads the header only on refresh and hands each
 * page result or failure back to the refresh manager.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.ArticleListAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.main.view.HomeContentView;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class HomeFragment extends RatingPromptFragment{
    @MQBindElement(R.id.rv_home_list)
    GoldInfoElement homeListView;

    MQRefreshManager<ArticleListAdapter> refreshManager;

    void initNav(){
        getRatingActivity().showNavBar("首页",false);
        getRatingActivity().getNavBar().showShadow();

    }

    /**
     * The flag is true for the first load and for pull-to-refresh, false for load-more. It is
     * passed on unchanged to loadData or error, so the manager knows which kind of load finished.
     */
    void loadTopics(boolean refresh){
        if(refresh) {
           // The header is read back from the adapter, so setHeaderElement in onInit must run
           // before the first loadTopics(true).
           MQElement headerElement = refreshManager.getAdapter().getHeaderElement();
           headerElement.toView(HomeContentView.class).reload();
        }

        // Page and page size are read from the manager when the request is made, not when it
        // returns.
        ApiFactory.of($).article()
                .getHomeList("63",refreshManager.getPage(), refreshManager.getPageSize(), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if(response.isSuccess()){
                    refreshManager.loadData(refresh, response.getData(List.class));
                }else{
                    refreshManager.error(refresh);
                }
            }
        });
    }

    @Override
    public void onInit(MQElement e) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        homeListView.toRecycleView().setLayoutManager(layoutManager);

        refreshManager = $.createRefreshManager(ArticleListAdapter.class, homeListView, 10, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager manager) {
                loadTopics(false);
            }

            @Override
            public void onRefresh(MQRefreshManager manager) {
                loadTopics(true);
            }
        });

        MQElement headerElement = $.element(new HomeContentView(getActivity()));
        refreshManager.getAdapter().setHeaderElement(headerElement);
        refreshManager.getAdapter().setType(0);
        refreshManager.getAdapter().setHideType(true);

        // The first load comes after the header is attached, because the refresh branch of
        // loadTopics reads it.
        loadTopics(true);

        initNav();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_home;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Every tab writes its own title and shadow to the same activity nav bar, so this tab sets
        // them again each time it becomes visible.
        initNav();
    }
}
