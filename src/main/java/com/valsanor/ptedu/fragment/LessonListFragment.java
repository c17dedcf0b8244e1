/*
 * Paged list of articles from the fixed category "64", shown with BigArticleListAdapter in a
 * vertical list. onInit creates the service and a refresh manager whose refresh and load-more
 * callbacks call load without the dialog. It then performs the first load with the dialog. Each
 * response goes back to the refresh manager as data or as an error, flagged as a refresh or an
 * append.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.BigArticleListAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.ArticleService;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class LessonListFragment extends BaseFragment {


    @MQBindElement(R.id.rv_list)
    GoldInfoElement recyclerView;

    ArticleService apiService;

    int pageSize = 10;

    MQRefreshManager<BigArticleListAdapter> refreshManager;

    void load(boolean isShowDialog, boolean isRefresh) {
        // The dialog opens only when isShowDialog is set, and the callback checks the same flag
        // before closing it, which keeps open and close paired.
        if (isShowDialog) {
            $.openLoading();
        }

        // The page comes from the refresh manager, while the page size is this class's own
        // pageSize of 10 rather than a value read from the manager.
        apiService.getArticleList("64", -1, refreshManager.getPage(), pageSize, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (isShowDialog) {
                    $.closeLoading();
                }
                if (response.isSuccess()) {
                    List list = response.getData(List.class);
                    refreshManager.loadData(isRefresh, list);
                } else {
                    refreshManager.error(isRefresh);
                }
            }
        });
    }

    @Override
    public void onInit(MQElement mq) {
        apiService = ApiFactory.of($).article();

        LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());

        recyclerView.toRecycleView().setLayoutManager(layoutManager);

        refreshManager = $.createRefreshManager(BigArticleListAdapter.class, recyclerView, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onRefresh(MQRefreshManager manager) {
                load(false, true);
            }

            @Override
            public void onLoadMore(MQRefreshManager manager) {
                load(false, false);
            }
        });

        load(true, true);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_list;
    }

}
