/*
 * Shows a two-column grid of recommended posts whose kind comes from the recommendType layout
 * attribute. The title comes from Post.getTypeName, and types 2 and 3 also get a button to the
 * full list. Building from XML reads the attribute, and onInit sets up the adapter and click
 * handling. load() asks the article API for recommendations and tells the RecommendLoadListener
 * whether any came back.
 */
package com.valsanor.ptedu.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.LessonListActivity;
import com.valsanor.ptedu.adapter.RecommendAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Post;

import java.util.ArrayList;
import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.widget.base.MQLinearLayout;

public class HomeRecommendView extends MQLinearLayout
{
    @MQBindElement(R.id.rv_recommends)
    GoldInfoElement recyclerView;

    @MQBindElement(R.id.ll_refresh_recommend)
    GoldInfoElement refreshButton;

    @MQBindElement(R.id.title_text)
    GoldInfoElement titleText;

    @MQBindElement(R.id.ll_all_lesson)
    GoldInfoElement allLessonButton;

    RecommendAdapter adapter;

    RecommendLoadListener loadListener;

    /**
     * Stays 0 when the view is built with the one-argument constructor, since only the attribute
     * constructors call initAttrs.
     */
    int type = 0;

    public HomeRecommendView(Context context)
    {
        super(context);
    }

    public HomeRecommendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttrs(attrs);
    }

    public HomeRecommendView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    void initAttrs(AttributeSet attrs)
    {
        // A missing attribute gives 0. The array is recycled right after the read.
        TypedArray arr = $.obtainStyledAttr(attrs, R.styleable.HomeRecommendView);
        if (arr != null)
        {
            type = arr.getInt(R.styleable.HomeRecommendView_recommendType, 0);
            arr.recycle();
        }
        titleText.text(Post.getTypeName(type));

        // The refresh button is hidden for every type. Only types 2 and 3 show the all-items
        // button; the rest hide it.
        if (type == 2 || type == 3)
        {
            refreshButton.visible(View.GONE);
            allLessonButton.visible(View.VISIBLE);
        }
        else
        {
            allLessonButton.visible(View.GONE);
            refreshButton.visible(View.GONE);
        }
    }


    void init()
    {
        adapter = new RecommendAdapter($);
        adapter.setDataSource(new ArrayList<Post>());
        recyclerView.toView(android.support.v7.widget.RecyclerView.class).setAdapter(adapter);
        recyclerView.toView(android.support.v7.widget.RecyclerView.class).setNestedScrollingEnabled(false);
        // Auto-measure lets the grid size itself to its content inside the outer scroll, since
        // nested scrolling is off above.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.toRecycleView().setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new MQRecyclerViewAdapter.OnItemClickListener<Post>()
        {
            @Override
            public void onItemClick(int position, Post data)
            {
            }
        });

        allLessonButton.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement element)
            {
                // Types other than 2 and 3 do nothing on click, and their button is hidden anyway.
                if (type == 2)
                {
                    LessonListActivity.start($.getActivity(BaseNavActivity.class));
                }
                if (type == 3){
                    ArticleListActivity.launch($.getActivity(BaseNavActivity.class),"精选资源",type,"92");
                }

            }
        });
    }

    void load()
    {
        // A local copy keeps the field unchanged while the request values are mapped. Type 3
        // becomes category 92 with type -1. Every other type uses category 93 with its own number,
        // so type 2 sends 93 and 2.
        int type = this.type;
        String categoryId="93";
        if(type == 3) {
            categoryId  = "92";
            type = -1;
        }

        ApiFactory.of($).article().getHomeRecommends(categoryId,type, new ResponseCallback()
        {
            @Override
            public void onResult(ApiResponse result)
            {
                // A failed reply calls no listener and leaves the grid as it was.
                if (result.isSuccess())
                {
                    List<Post> items = result.getData(List.class);


                    boolean hasData = false;
                    // hasData is true only for a non-null, non-empty list. The listener hears it
                    // before the adapter updates.
                    if (items != null && items.size() > 0)
                    {
                        hasData = true;
                    }

                    if (loadListener != null)
                    {
                        loadListener.onLoad(hasData);
                    }
                    adapter.setDataSource(items);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public void onInit()
    {
        init();
    }

    @Override
    public int onLayout()
    {
        return R.layout.view_home_recommend;
    }


    public void setOnLoadListener(RecommendLoadListener listener)
    {
        loadListener = listener;
    }

    public interface RecommendLoadListener
    {
        void onLoad(boolean hasData);
    }
}
