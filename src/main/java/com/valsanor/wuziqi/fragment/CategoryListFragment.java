/*
 * Shows one category's articles in a vertical paged list with pull-to-refresh and load-more.
 * newInstance stores the category id, and onInit builds the service and the refresh manager. Every
 * page request goes through load, which feeds the reply into that manager. As a RatingFragment, it
 * also asks the host for a rating on each onUserVisible call.
 */
package com.valsanor.wuziqi.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.response.ApiResponse;
import com.valsanor.wuziqi.core.response.listener.ResultCallback;
import com.valsanor.wuziqi.callback.ArticleService;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.ArticleListAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class CategoryListFragment extends RatingFragment {

    /**
     * The id is written straight to the field. An id of 0 is treated as unset by onInit and
     * replaced by the default.
     */
    public static CategoryListFragment newInstance(int categoryId) {

        CategoryListFragment roomListFragment = new CategoryListFragment();

        roomListFragment.categoryId = categoryId;

        return roomListFragment;
    }

    int pageSize = 10;

    ArticleService service;

    int categoryId;

    MQRefreshManager<ArticleListAdapter> refreshManager;

    @MQBindElement(R.id.rv_list)
    UiElement recyclerElement;

    @Override
    public void onInit(MQElement element) {

        // fall back to the default category when none was given
        if(categoryId == 0){
            categoryId = Integer.parseInt("16");
        }


        service = ServiceFactory.of($).articleService();

        LinearLayoutManager llm = new LinearLayoutManager(this.$.getContext());
        recyclerElement.toRecycleView().setLayoutManager(llm);

        // The manager owns paging and uses pageSize as its page size. Its listener routes
        // load-more to load(false, false) and refresh to load(false, true), and neither opens the
        // loading indicator.
        refreshManager = $.createRefreshManager(ArticleListAdapter.class, recyclerElement, pageSize, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager manager) {
                CategoryListFragment.this.load(false, false);
            }

            @Override
            public void onRefresh(MQRefreshManager manager) {
             CategoryListFragment.this.load(false, true);
            }
        });

        ((ArticleListAdapter) refreshManager.getAdapter()).setHideType(true);
        refreshManager.getAdapter().setHideTag(true);

        // The first load counts as a refresh, and it is the only one that calls openLoading.
        load(true, true);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_category_list;
    }

    void load(final boolean showLoading, final boolean refresh) {

        if (showLoading) {
            $.openLoading();
        }

        // Page and size come from the manager, so they follow its paging state. The category id is
        // sent as a string, for example 7 becomes "7".
        service.loadArticles(categoryId+"", -1, refreshManager.getPage(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {

                if (showLoading) {
                    $.closeLoading();
                }

                if (response.isSuccess()) {

                    List lessons = response.getData(List.class);

                    // A success passes the list on with the refresh flag, and a failure passes the
                    // same flag to error. Either way the manager knows which kind of request
                    // answered.
                    refreshManager.loadData(refresh, lessons);
                } else {
                    refreshManager.error(refresh);
                }
            }
        });
    }
}
