/*
 * Shows up to six articles from one category in a non-scrolling vertical list, with a button that
 * opens the full article list for that category. onInit builds the adapter and wires the button.
 * setTitle may come before or after onInit, since it stores the title and applies it whenever the
 * adapter exists. loadArticles updates the adapter in its reply, so it must follow onInit.
 */
package com.valsanor.ptedu.main.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.adapter.ArticleListAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.base.MQLinearLayout;

public class HomeRecommendArticleView extends MQLinearLayout
{
    @MQBindElement(R.id.rv_recommends)
    GoldInfoElement recyclerView;

    @MQBindElement(R.id.ll_all_lesson)
    GoldInfoElement allLessonButton;


    ArticleListAdapter adapter;

    String title;

    String categoryId;

    public HomeRecommendArticleView(Context context)
    {
        super(context);
    }

    public HomeRecommendArticleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HomeRecommendArticleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    public void loadArticles(final String categoryId)
    {
        this.categoryId = categoryId;
        // First page, six articles
        ApiFactory.of($).article().getHomeList(categoryId, 1, 6, new ResponseCallback()
        {
            @Override
            public void onResult(ApiResponse result)
            {
                // A failed reply keeps whatever list was shown before. On the first load that is
                // the empty list set in onInit.
                if (result.isSuccess())
                {
                    HomeRecommendArticleView.this.adapter.setDataSource(result.getData(List.class));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onInit()
    {
        adapter = new ArticleListAdapter($);
        adapter.setHideType(true);
        adapter.setDataSource(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());

        recyclerView.toRecycleView().setLayoutManager(layoutManager);
        // Nested scrolling is off so the list moves with the enclosing page instead of scrolling
        // on its own.
        recyclerView.toRecycleView().setNestedScrollingEnabled(false);
        recyclerView.toRecycleView().setAdapter(adapter);
        if(title != null)
        {
            adapter.setTitle(title);
        }
        allLessonButton.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement element)
            {
                // categoryId is only set by loadArticles, so the button does nothing until a load
                // has been requested. The current title and -1 as the type are passed along.
                if(categoryId != null)
                {
                    ArticleListActivity.launch($.getActivity(MainActivity.class), HomeRecommendArticleView.this.title,-1, categoryId);
                }
            }
        });
    }

    @Override
    public int onLayout()
    {
        return R.layout.view_home_recommend_article;
    }


    public void setTitle(String title)
    {
        this.title = title;
        // Before onInit the adapter is null, so the title is only stored here and onInit applies
        // it.
        if(this.adapter != null && this.title != null)
        {
            adapter.setTitle(title);
        }
    }
}
