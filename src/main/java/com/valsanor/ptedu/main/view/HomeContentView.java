/*
 * Assembles the home page from a banner, two recommend lists and four article sections, and
 * refreshes them all when reload() is called. onInit does nothing, so content appears only after a
 * host calls reload(). The file section's frame stays hidden until the file list reports data. The
 * file list itself is shown only when the app config loads and is not in review mode.
 */
package com.valsanor.ptedu.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.AppConfig;

import m.query.annotation.MQBindElement;
import m.query.widget.base.MQLinearLayout;

public class HomeContentView extends MQLinearLayout
{
    @MQBindElement(R.id.banner)
    GoldInfoElement banner;

    @MQBindElement(R.id.hrv_lesson)
    GoldInfoElement lessonList;

    @MQBindElement(R.id.hrv_file)
    GoldInfoElement fileList;

    @MQBindElement(R.id.ra_1)
    GoldInfoElement article1;

    @MQBindElement(R.id.ra_2)
    GoldInfoElement article2;

    @MQBindElement(R.id.ra_3)
    GoldInfoElement article3;

    @MQBindElement(R.id.ra_4)
    GoldInfoElement article4;

    @MQBindElement(R.id.rl_file_main)
    GoldInfoElement fileMain;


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
        // Hiding the frame first means an empty or failed file request leaves it hidden. A failed
        // request never calls the listener, so the frame keeps this state.
        fileMain.visible(View.GONE);
        banner.toView(HomeBannerView.class).loadBanners();
        // The lesson list loads with no listener, so its visibility never depends on its data.
        lessonList.toView(HomeRecommendView.class).load();

        // The listener is attached before load() so the reply, which arrives later, reaches it. A
        // reply with no posts hides the frame.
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
        // fileList is controlled separately, by the app config. It stays hidden unless the config
        // loads and isReview() is false.
        fileList.visible(View.GONE);
        ApiFactory.of($).appInfo().loadConfig(new ResponseCallback()
        {
            @Override
            public void onResult(ApiResponse result)
            {
                if (result.isSuccess())
                {
                    AppConfig appConfig = result.getData(AppConfig.class);
                    if (!appConfig.isReview())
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


        // Each section gets its title before its category id. The title feeds the section's
        // adapter and its all-articles button, and the id picks which list loadArticles fetches.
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
