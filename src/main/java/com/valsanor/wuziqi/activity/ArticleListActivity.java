/*
 * Shows a paged list of articles, filtered by the type and category from the launch intent. onInit
 * wires a RecyclerView to a refresh manager that owns the adapter and the page counter.
 * Pull-to-refresh and load-more both go through load, which asks the article service for the
 * manager's current page and passes the result back to loadData or error. The type also picks an
 * adapter type code and a default nav title, and a non-blank title extra overrides that title.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.adapter.ArticleListAdapter;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.callback.ArticleService;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ApiResponse;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.model.Article;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQRefreshManager;

/**
 * 资讯列表
 *
 */
public class ArticleListActivity extends RatingBaseActivity {

    @MQBindElement(R.id.rv_list)
    UiElement recyclerElement;

    MQRefreshManager<ArticleListAdapter> refreshManager;

    /**
     * Handed to the refresh manager; load reads the page size back from the manager, not from this
     * field.
     */
    int pageSize = 10;

    ArticleService articleRepository;

    /**
     * type selects the branches in onInit and load; cate and title are optional and may be
     * missing.
     */
    public static void launch(BaseActivity context, String title, int type, String cate) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate", cate);
        intent.putExtra("title", title);
        context.startActivityAnimate(intent);
    }

    public String getCate() {
        return getIntent().getStringExtra("cate");
    }

    public String getNavTitle() {
        return getIntent().getStringExtra("title");
    }

    /**
     * Defaults to 0 when the extra is absent, so it takes the same branch as an explicit 0.
     */
    public int getType() {
        return getIntent().getIntExtra("type", 0);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void onInit() {

        articleRepository = ServiceFactory.of($).articleService();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerElement.toRecycleView().setLayoutManager(layoutManager);

        // The manager creates the adapter from its class; both listener callbacks pass showLoading
        // false, so only the first load opens the dialog.
        refreshManager = $.createRefreshManager(
                ArticleListAdapter.class,
                recyclerElement,
                pageSize,
                new MQRefreshManager.MQRefreshListener() {
                    @Override
                    public void onLoadMore(MQRefreshManager manager) {
                        ArticleListActivity.this.load(false, false);
                    }

                    @Override
                    public void onRefresh(MQRefreshManager manager) {
                        ArticleListActivity.this.load(false, true);
                    }
                }
        );

        refreshManager
                .getAdapter()
                .setHideTag(true);

        refreshManager.getAdapter().setHideType(true);

        // Each known type sets a fixed adapter code and nav title, and a type matches at most one
        // of these checks; any other value, including -1, leaves the adapter code as it was.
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

        // Type 100 uses the same adapter code as type 3 but its own title; load also remaps its
        // request.
        if (getType() == 100) {
            refreshManager.getAdapter().setType(178);
            showNavBar("每日早盘", true);
        }

        // Only type -1 shows the type again, after it was hidden above for every type.
        if (getType() == -1) {
            refreshManager.getAdapter().setHideType(false);
        }

        // A title extra wins over the type's default title because showNavBar runs again and
        // resets the text.
        if ($.util().str().isNotBlank(getNavTitle())) {
            showNavBar(getNavTitle(), true);
        }

        // Loads the first page with the dialog; fresh is true, so the result is treated as a
        // refresh.
        this.load(true, true);

    }

    /**
     * showLoading only decides whether the dialog opens; closing it depends on fresh.
     */
    void load(boolean showLoading, final boolean fresh) {

        if (showLoading) {
            $.openLoading();
        }

        int type = getType();

        // A blank or missing category falls back to "13".
        String cate =
                $.util()
                        .str()
                        .isNotBlank(
                                getCate()
                        )
                        ? getCate()
                        : "13";

        // Example: type 100 with any cate sends cate "14" and type 0; the adapter keeps the code
        // set in onInit.
        if (type == 100) {
            cate = "14";
            type = 0;
        }

        articleRepository.loadArticles(
                cate,
                type,
                refreshManager.getPage(),
                refreshManager.getPageSize(),

                new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse result) {

                        // Load-more passes fresh false and never closes the dialog; refresh closes
                        // it even when no dialog was opened.
                        if (fresh) {
                            $.closeLoading();
                        }

                        if (result.isSuccess()) {
                            // The data is read through the raw List type, so its element type is
                            // not checked here.
                            List<Article> list = result
                                    .getData(List.class);

                            // fresh is passed on so the manager can tell a refresh from a page
                            // appended by load-more.
                            refreshManager.loadData(fresh, list);
                        } else {
                            refreshManager.error(fresh);
                        }
                    }
                }
        );

    }



}
