/*
 * Paged article-list screen. launch packs a title, a numeric type and a category into the Intent.
 * onInit builds a refresh manager over the RecyclerView and configures the adapter and nav bar
 * from the type. load then requests one page from the article service and feeds the result back
 * into the refresh manager. Pull-to-refresh reloads through load(false, true), while scrolling to
 * the end appends through load(false, false).
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.ArticleListAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.listener.ArticleService;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQRefreshManager;

public class ArticleListActivity extends AppRatingActivity {

    ArticleService articleService;


    @MQBindElement(R.id.rv_list)
    GoldInfoElement listView;
    MQRefreshManager<ArticleListAdapter> refreshManager;
    /**
     * Page size handed to the refresh manager; load reads it back through
     * refreshManager.getPageSize().
     */
    int pageSize = 10;

    public static void launch(BaseNavActivity activity, String title, int type, String cate){
        Intent intent = new Intent(activity, ArticleListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate", cate);
        intent.putExtra("title", title);
        activity.startActivityAnimate(intent);
    }



    public String getCate() {
        return getIntent().getStringExtra("cate");
    }

    public String getNavTitle() {
        return getIntent().getStringExtra("title");
    }

    public int getType() {
        return getIntent().getIntExtra("type",0);
    }


    /**
     * open shows the loading overlay first; reset means replace the list rather than append, and
     * it is also the only case in which the callback closes the overlay.
     */
    void load(boolean open, final boolean reset){
        if (open) {
            $.openLoading();
        }

        // The category defaults to "13" unless the Intent carries a non-blank one, and type 100
        // overrides both, sending category "14" with type 0.
        int type = getType();
        String cate = "13";

        if ($.util().str().isNotBlank(getCate())) {
            cate = getCate();
        }

        if (getType() == 100) {
            cate = "14";
            type = 0;
        }

        // Page and page size come from the refresh manager, so whether this is a refresh or a
        // load-more is decided by its state, not here.
        articleService.getArticleList(cate, type, refreshManager.getPage(), refreshManager.getPageSize(), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (reset) {
                    $.closeLoading();
                }

                if (response.isSuccess()) {
                    List data = response.getData(List.class);
                    refreshManager.loadData(reset, data);
                } else {
                    refreshManager.error(reset);
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }



    @Override
    protected void onInit() {

        articleService = ApiFactory.of($).article();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.toRecycleView().setLayoutManager(layoutManager);
        refreshManager = $.createRefreshManager(ArticleListAdapter.class, listView, pageSize, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager mqRefreshManager) {
                load(false, false);
            }

            @Override
            public void onRefresh(MQRefreshManager mqRefreshManager) {
                load(false, true);
            }
        });

        // Tags and type labels are hidden by default; only type -1 turns the type label back on.
        refreshManager.getAdapter().setHideTag(true);
        refreshManager.getAdapter().setHideType(true);

        // Each known type sets an adapter type code and a default nav title; a non-blank title
        // from the Intent, applied afterwards, overrides that title. Types 3 and 100 share code
        // 178.
        if (getType() == 0) {
            refreshManager.getAdapter().setType(179);
            showNavBar("攻略", true);
        }

        if (getType() == 2) {
            refreshManager.getAdapter().setType(177);
            showNavBar("课程", true);
        }

        if (getType() == 3) {
            refreshManager.getAdapter().setType(178);
            showNavBar("秘籍", true);
        }

        if (getType() == 100) {
            refreshManager.getAdapter().setType(178);
            showNavBar("每日早盘", true);
        }

        if (getType() == -1) {
            refreshManager.getAdapter().setHideType(false);
        }

        if ($.util().str().isNotBlank(getNavTitle())) {
            showNavBar(getNavTitle(), true);
        }


        // Loads the first page with the overlay shown, replacing any existing rows.
        load(true, true);

    }
}
