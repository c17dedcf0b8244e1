package com.valsanor.officeedu.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsanor.officeedu.R;
import com.valsanor.officeedu.ui.ViewElement;
import com.valsanor.officeedu.core.AppCore;
import com.valsanor.officeedu.core.result.Result;
import com.valsanor.officeedu.core.result.callback.ResultCallback;
import com.valsanor.officeedu.model.entity.ModuleState;

import m.query.annotation.MQBindElement;
import m.query.widget.base.MQLinearLayout;

/**
 * Home page body. onInit loads nothing, so all content waits for reload().
 */
public class HomeContentView extends MQLinearLayout
{
    @MQBindElement(R.id.banner)
    ViewElement banner;

    @MQBindElement(R.id.hrv_lesson)
    ViewElement lessonList;

    @MQBindElement(R.id.hrv_file)
    ViewElement fileList;

    @MQBindElement(R.id.ra_1)
    ViewElement article1;

    @MQBindElement(R.id.ra_2)
    ViewElement article2;

    @MQBindElement(R.id.ra_3)
    ViewElement article3;

    @MQBindElement(R.id.ra_4)
    ViewElement article4;

    @MQBindElement(R.id.rl_file_main)
    ViewElement fileMain;


    public HomeContentView(Context context)
    {
        super(context);
    }

    public HomeContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HomeContentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit()
    {
    }

    @Override
    public int onLayout()
    {
        return R.layout.view_home_content;
    }

    public void reload()
    {
        // Starts hidden and is only shown when the file list reports data. If that request fails,
        // the listener is never called and it stays hidden.
        fileMain.visible(View.GONE);
        banner.toView(HomeBannerView.class).loadBanners();
        lessonList.toView(HomeRecommendView.class).load();

        // The listener is set before load() so the result is not missed.
        fileList.toView(HomeRecommendView.class).setOnLoadListener(new HomeRecommendView.RecommendLoadListener()
        {
            @Override
            public void onLoad(boolean hasData)
            {
                if (hasData)
                {
                    fileMain.visible(View.VISIBLE);
                }
                else
                {
                    fileMain.visible(View.GONE);
                }
            }
        });

        fileList.toView(HomeRecommendView.class).load();
        // fileList is controlled separately, by module state. It stays hidden unless the state
        // loads and isHidden() is false.
        fileList.visible(View.GONE);
        AppCore.instance($).appManager().getModuleState(new ResultCallback()
        {
            @Override
            public void onResult(Result result)
            {
                if (result.isSuccess())
                {
                    ModuleState moduleState = result.getData(ModuleState.class);
                    if (!moduleState.isHidden())
                    {
                        fileList.visible(View.VISIBLE);
                    }
                    else
                    {
                        fileList.visible(View.GONE);
                    }
                }
                else
                {
                    fileList.visible(View.GONE);
                }
            }
        });


        // Each title is set before its load. The category ids are passed through to the article
        // manager as strings.
        article1.toView(HomeRecommendArticleView.class).setTitle("EXCEL图文教程");
        article1.toView(HomeRecommendArticleView.class).loadArticles("76");

        article2.toView(HomeRecommendArticleView.class).setTitle("PPT图文教程");
        article2.toView(HomeRecommendArticleView.class).loadArticles("63");

        article3.toView(HomeRecommendArticleView.class).setTitle("WORD图文教程");
        article3.toView(HomeRecommendArticleView.class).loadArticles("88");

        article4.toView(HomeRecommendArticleView.class).setTitle("PS图文教程");
        article4.toView(HomeRecommendArticleView.class).loadArticles("26");
    }
}
