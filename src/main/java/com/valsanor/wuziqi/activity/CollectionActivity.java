/*
 * Shows collected posts as a paged RecyclerView list filled from the collection service. The
 * static launch sends the user to LocalCollectionActivity instead when the app config is missing
 * or in review mode. onInit builds a refresh manager whose refresh and load-more callbacks, like
 * the first load, all go through load. load requests the manager's current page and page size,
 * then hands the parsed posts back to the manager and switches between the list and the empty
 * text.
 */
package com.valsanor.wuziqi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.api.ApiResponse;
import com.valsanor.wuziqi.core.api.callback.ResultCallback;
import com.valsanor.wuziqi.callback.CollectionService;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.PostItem;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.ArticleListAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.application.MQApplication;
import m.query.manager.MQRefreshManager;

public class CollectionActivity extends RatingBaseActivity {

    public static void launch(BaseActivity baseActivity) {

        // The config comes from the application-wide service factory, so launch needs no instance
        // of this screen. A null config is handled the same as review mode, so the local screen is
        // the fallback.
        AppConfig config = ServiceFactory.of(MQApplication.$).appInfoService().getConfig();
        if (config == null || config.isReview()) {
            baseActivity.startActivityAnimate(LocalCollectionActivity.class);
            return;
        }
        baseActivity.startActivityAnimate(CollectionActivity.class);

    }

    @MQBindElement(R.id.rl_main)
    UiElement listContainer;
    @MQBindElement(R.id.tv_empty)
    UiElement emptyView;
    @MQBindElement(R.id.rv_main)
    UiElement recyclerView;

    CollectionService collectionRepository;

    /**
     * Owns the adapter and the paging position; load reads its page and page size on every
     * request.
     */
    MQRefreshManager<ArticleListAdapter> refreshManager;
    /**
     * Read once, when the refresh manager is created; changing it later does not change the size
     * load requests.
     */
    int pageSize = 10;

    @Override
    protected int onLayout() {

        return R.layout.activity_collection;

    }

    @Override
    protected void onInit() {

        // Must be assigned before the load call at the end of onInit, which uses it right away.
        collectionRepository = ServiceFactory
                .of($)
                .collectionService();

        // Paired with trackPageEnd in onDestroy; both must use the same id "400" and label.
        ServiceFactory.of($).statsService().trackPageStart("400", "进入收藏页面");

        showNavBar("收藏", true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.toRecycleView().setLayoutManager(linearLayoutManager);

        // 创建刷新管理器
        refreshManager = $.createRefreshManager(ArticleListAdapter.class
                , recyclerView
                , pageSize
                , new MQRefreshManager.MQRefreshListener() {

                    @Override
                    public void onRefresh(MQRefreshManager refreshManager) {

                        // Pull-to-refresh opens no loading overlay. Passing refresh=true makes the
                        // result update the list/empty visibility and go to loadData as a first
                        // page.
                        load(false, true);

                    }

                    @Override
                    public void onLoadMore(MQRefreshManager refreshManager) {

                        // Load-more skips the empty-view check, so an empty extra page leaves the
                        // current list visible.
                        load(false, false);

                    }

                });

        // Adapter display options are set before the first load fills the adapter.
        refreshManager.getAdapter().setType(176);
        refreshManager.getAdapter().setHideTag(true);

        // 加载第一页数据
        load(true, true);

    }

    /**
     * isOneLoad only decides whether the blocking loading overlay opens. refresh decides whether
     * the visibility toggle runs and is the flag passed to loadData.
     */
    void load(boolean isOneLoad, final boolean refresh) {

        if (isOneLoad) {

            $.openLoading();

        }

        collectionRepository

                .loadCollections(refreshManager.getPage()
                        , refreshManager.getPageSize()
                        , new ResultCallback() {

                            @Override
                            public void onResult(ApiResponse response) {

                                // The initial load is also a refresh, so the overlay it opened is
                                // closed here.
                                if (refresh) {

                                    $.closeLoading();

                                }

                                if (response.isSuccess()) {

                                    // The payload is read as a raw List and converted by
                                    // PostItem.extractPosts before it reaches the adapter.
                                    List posts = response.getData(List.class);
                                    if (refresh) {

                                        // Null and empty count alike. A refresh returning 0 posts
                                        // shows tv_empty and hides rl_main; one returning 3 posts
                                        // does the reverse.
                                        if (posts == null || posts.size() == 0) {

                                            listContainer.visible(View.GONE);
                                            emptyView.visible(View.VISIBLE);

                                        } else {

                                            listContainer.visible(View.VISIBLE);
                                            emptyView.visible(View.GONE);

                                        }

                                    }

                                    refreshManager.loadData(refresh, PostItem.extractPosts(posts));

                                } else {

                                    // A failed refresh shows the empty text rather than reporting
                                    // an error. Only a failed load-more reaches
                                    // refreshManager.error, and in that branch refresh is always
                                    // false.
                                    if (refresh) {
                                        
                                        listContainer.visible(View.GONE);
                                        emptyView.visible(View.VISIBLE);
                                        
                                    } else {
                                        
                                        refreshManager.error(refresh);
                                        
                                    }
                                    
                                }

                            }

                        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        ServiceFactory.of($).statsService().trackPageEnd("400", "进入收藏页面");

    }

}
