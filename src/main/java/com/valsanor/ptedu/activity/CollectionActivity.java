/*
 * Shows the user's collected articles as a paged list driven by `MQRefreshManager`. `onInit`
 * creates the manager with a page size of 10. Its pull-to-refresh and load-more callbacks both
 * call `load`, which asks the collection service for the manager's current page and size and feeds
 * the result back through `loadData`. On a refresh, the list layout and the empty view are swapped
 * depending on whether any items came back. `start` sends the user to `LocalCollectionActivity`
 * instead when there is no app config or the config is in review mode.
 */
package com.valsanor.ptedu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.adapter.ArticleListAdapter;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Recommend;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.application.MQApplication;
import m.query.manager.MQRefreshManager;

public class CollectionActivity extends AppRatingActivity {

    public static void start(BaseNavActivity activity) {
        AppConfig appConfig = ApiFactory.of(MQApplication.$).appInfo().getConfig();
        // Fall back to the local collection when no config is loaded or it is in review mode
        if (appConfig == null || appConfig.isReview()) {
            activity.startActivityAnimate(LocalCollectionActivity.class);
        } else {
            activity.startActivityAnimate(CollectionActivity.class);
        }
    }

    @MQBindElement(R.id.rl_main)
    GoldInfoElement mainLayout;

    @MQBindElement(R.id.tv_empty)
    GoldInfoElement emptyView;

    @MQBindElement(R.id.rv_main)
    GoldInfoElement listView;
    MQRefreshManager<ArticleListAdapter> refreshManager;

    CollectionService collectionService;

    /**
     * Passed to `createRefreshManager` once; `load` then reads the size back through `getPageSize`
     * instead of using this field.
     */
    int pageSize = 10;

    /**
     * `showLoading` opens the spinner, but closing is keyed on `refresh`. Only the first call,
     * `load(true, true)` from `onInit`, both opens and closes it; pull-to-refresh passes false and
     * true, so it only closes.
     */
    void load(final boolean showLoading, final boolean refresh) {

        if (showLoading) {
            $.openLoading();
        }

        collectionService.getCollections(refreshManager.getPage(),
                refreshManager.getPageSize(),
                new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if (refresh) {
                            $.closeLoading();
                        }
                        if (response.isSuccess()) {
                            List data = response.getData(List.class);

                            // The empty check runs only on a refresh. Example: a first page with 0
                            // items hides `mainLayout` and shows `emptyView`. A load-more page
                            // with 0 items leaves both views as they are.
                            if (refresh) {
                                if (data == null || data.size() == 0) {
                                    mainLayout.visible(View.GONE);
                                    emptyView.visible(View.VISIBLE);
                                } else {
                                    mainLayout.visible(View.VISIBLE);
                                    emptyView.visible(View.GONE);
                                }
                            }
                            // Runs for empty and null lists too, so the refresh manager learns
                            // that nothing more came back; `Recommend.toPosts` converts the raw
                            // list into the posts the adapter shows.
                            refreshManager.loadData(refresh, Recommend.toPosts(data));
                        } else {
                            // A failed refresh shows the empty view and never calls `error`. Only
                            // a failed load-more reaches `refreshManager.error`, always with
                            // false.
                            if (refresh) {
                                mainLayout.visible(View.GONE);
                                emptyView.visible(View.VISIBLE);
                            } else {
                                refreshManager.error(refresh);
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiFactory.of($).analytics().onPageEnd("400", "进入收藏页面");
    }

    @Override
    protected void onInit() {
        collectionService = ApiFactory.of($).collection();

        ApiFactory.of($).analytics().onPageStart("400", "进入收藏页面");
        showNavBar("收藏", true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.toRecycleView().setLayoutManager(layoutManager);

        refreshManager = $.createRefreshManager(ArticleListAdapter.class, listView, pageSize, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager refreshManager) {
                CollectionActivity.this.load(false, false);
            }

            @Override
            public void onRefresh(MQRefreshManager refreshManager) {
                CollectionActivity.this.load(false, true);
            }
        });
        // The adapter type and the hidden tags are set before the first `load`, so the first page
        // already renders with them.
        refreshManager.getAdapter().setType(176);
        refreshManager.getAdapter().setHideTag(true);

        load(true, true);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_collection;
    }
}
