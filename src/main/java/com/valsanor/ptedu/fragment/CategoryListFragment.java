/*
 * Paged article list for one category, created through newInstance with the category id. onInit
 * builds the service, a vertical layout manager and a refresh manager with a page size of 10. That
 * manager's refresh and load-more callbacks both run load without the dialog. onInit then hides
 * the adapter's type and tag and does the first load with the dialog. load hands the result list,
 * or the error, back to the refresh manager, along with whether the call was a refresh.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.ArticleListAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.ArticleService;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class CategoryListFragment extends RatingPromptFragment {

    public static CategoryListFragment newInstance(int id) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = id;
        return fragment;
    }

    @MQBindElement(R.id.rv_list)
    GoldInfoElement recyclerView;

    int categoryId;

    ArticleService apiService;

    int pageSize = 10;

    MQRefreshManager<ArticleListAdapter> refreshManager;

    void load(boolean isShowDialog, boolean isRefresh) {
        if (isShowDialog) {
            $.openLoading();
        }

        // The id is sent as a string, with -1 as the second argument. Page and page size are read
        // from the refresh manager, so paging state lives there rather than in this class.
        apiService.getArticleList(categoryId + "", -1, refreshManager.getPage(), refreshManager.getPageSize(), new ResponseCallback() {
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
        // A zero id, as when no id was set through newInstance, falls back to the fixed category
        // 16.
        if (categoryId == 0) {
            categoryId = 16;
        }

        apiService = ApiFactory.of($).article();

        LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());

        recyclerView.toRecycleView().setLayoutManager(layoutManager);

        refreshManager = $.createRefreshManager(ArticleListAdapter.class, recyclerView, pageSize, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onRefresh(MQRefreshManager manager) {
                load(false, true);
            }

            @Override
            public void onLoadMore(MQRefreshManager manager) {
                load(false, false);
            }
        });
        refreshManager.getAdapter().setHideType(true);
        refreshManager.getAdapter().setHideTag(true);

        load(true, true);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_category_list;
    }

}
