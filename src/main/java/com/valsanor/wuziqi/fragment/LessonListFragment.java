/*
 * Shows a fixed set of articles in a vertical list, with refresh and load-more handled by a
 * refresh manager. onInit builds the service and the manager and starts the first load. load sends
 * each request and passes the result, or the failure, to the manager.
 */
package com.valsanor.wuziqi.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.response.ApiResponse;
import com.valsanor.wuziqi.core.response.listener.ResultCallback;
import com.valsanor.wuziqi.callback.ArticleService;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.BigArticleListAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class LessonListFragment extends BindFragment {

    int pageSize = 10;

    ArticleService service;

    MQRefreshManager<BigArticleListAdapter> refreshManager;

    @MQBindElement(R.id.rv_list)
    UiElement recyclerElement;

    @Override
    public void onInit(MQElement element) {

        service = ServiceFactory.of(this.$).articleService();

        LinearLayoutManager llm = new LinearLayoutManager(this.$.getContext());
        recyclerElement.toRecycleView().setLayoutManager(llm);

        // No page size is passed to this manager. Load-more calls load(false, false) and refresh
        // calls load(false, true), so neither opens the loading indicator.
        refreshManager = $.createRefreshManager(BigArticleListAdapter.class, recyclerElement, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager manager) {
                LessonListFragment.this.load(false, false);
            }

            @Override
            public void onRefresh(MQRefreshManager manager) {
                LessonListFragment.this.load(false, true);
            }
        });

        // Only this first load shows the loading indicator.
        load(true, true);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_list;
    }

    void load(final boolean showLoading, final boolean refresh) {

        if (showLoading) {
            $.openLoading();
        }

        // The request asks for 100 items per page, and the page number comes from the manager. The
        // category string and -1 are sent as they stand.
        service.loadArticles("130", -1, refreshManager.getPage(), 100, new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {

                if (showLoading) {
                    $.closeLoading();
                }

                if (response.isSuccess()) {

                    List lessons = response.getData(List.class);

                    // The refresh flag tells the manager whether this answered a refresh or a
                    // load-more, on success and on failure alike.
                    refreshManager.loadData(refresh, lessons);
                } else {
                    refreshManager.error(refresh);
                }
            }
        });
    }
}
