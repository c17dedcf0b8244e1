/*
 * Fetches the home banners from the banner API as soon as the view is inflated and plays them in a
 * Banner carousel sized to the screen width. The constructor inflates the layout into this view
 * through a GoldInfoElement wrapper, binds the slider field and calls loadBanners(). Each image is
 * loaded from its Banner model. A click logs an analytics event and routes by the banner's url to
 * an in-app page, a login-gated page or an outside link.
 */
package com.valsanor.ptedu.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.LessonListActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;

import java.util.List;

import m.query.annotation.MQBindElement;

public class HomeBannerView extends LinearLayout
{
    @MQBindElement(R.id.slider)
    GoldInfoElement slider;

    GoldInfoElement element;

    public HomeBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The wrapper drives inflation, binding, API lookup and activity lookup for the whole
        // class. The order inflate, bind, load matters because loadBanners() writes to the bound
        // slider.
        element = new GoldInfoElement(this);
        element.layoutInflateResId(R.layout.view_home_banner, element);
        element.binder(this);

        loadBanners();
    }

    public void loadBanners()
    {
        ApiFactory.of(element).banner().getBanners(new ResponseCallback()
        {
            @Override
            public void onResult(ApiResponse result)
            {
                // A failed reply leaves the carousel unchanged and shows nothing to the user.
                if (result.isSuccess())
                {
                    final List<com.valsanor.ptedu.model2.Banner> banners = result.getData(List.class);
                    // The slider is 2.5 times wider than tall. For example, a 1080 px wide display
                    // gives 1080 / 2.5 = 432 px height.
                    slider.height((int) (element.displaySize().getWidth() / 2.5f));
                    slider.toView(Banner.class).setImages(banners).setImageLoader(new ImageLoader()
                    {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView)
                        {
                            // The path is cast back to Banner, so every image entry must be a
                            // Banner from the list set above.
                            com.valsanor.ptedu.model2.Banner item = (com.valsanor.ptedu.model2.Banner) path;
                            HomeBannerView.this.element.element(imageView).loadImageFadeIn(item.getImage());
                        }
                    }).setOnBannerListener(new OnBannerListener()
                    {
                        @Override
                        public void OnBannerClick(int position)
                        {
                            ApiFactory.of(element).analytics().onEvent("7", "点击首页BANNER");
                            // The click index is looked up in the same list handed to setImages,
                            // so positions line up with the shown images.
                            com.valsanor.ptedu.model2.Banner item = banners.get(position);

                            // Route by the banner's target: fixed keywords, "<type>_<id>" or a plain link
                            if (item.getUrl().equals("lessonlist")) {
                                // The exact match on lessonlist is tested before the lesson
                                // prefix. Without that order, lessonlist would fall into the
                                // lesson branch, split into one part and open nothing.
                                LessonListActivity.start(element.getActivity(BaseNavActivity.class));

                            } else if (item.getUrl().indexOf("post") == 0) {
                                // indexOf == 0 is a starts-with test. For post_123, the split
                                // gives post and 123, and article 123 opens. A match without an
                                // underscore, such as post alone, opens nothing and never reaches
                                // the link branch.
                                String[] split = item.getUrl().split("_");
                                if (split != null && split.length >= 2) {
                                    String postId = split[1];
                                    ArticleDetailActivity.start(element.getActivity(BaseNavActivity.class), postId) ;
                                }

                            } else if (item.getUrl().indexOf("file") == 0) {
                                // Same split as the post branch, so file_45 opens resource 45.
                                String[] split = item.getUrl().split("_");
                                if (split != null && split.length >= 2) {
                                    String fileId = split[1];
                                    ResourceDetailActivity.start(element.getActivity(BaseNavActivity.class), fileId);
                                }
                            } else if (item.getUrl().indexOf("lesson") == 0) {
                                // Same pattern for lessons, so lesson_7 starts the player for
                                // lesson 7.
                                String[] split = item.getUrl().split("_");
                                if (split != null && split.length >= 2) {
                                    String lessonId = split[1];
                                    LessonPlayerActivity.start(element.getActivity(BaseNavActivity.class), lessonId);
                                }
                            } else if (item.getUrl().equals("vip")) {

                                // vip and task only open when checkLogin() finds a login. Otherwise
                                // checkLogin() sends the user to the login page.
                                if (ApiFactory.of(element).account().checkLogin()) {
                                    CoinChangeActivity.openIfVip(element.getActivity(BaseNavActivity.class));
                                }

                            } else if (item.getUrl().equals("task")) {

                                if (ApiFactory.of(element).account().checkLogin()) {
                                    TaskActivity.start(element.getActivity(BaseNavActivity.class));
                                }

                            } else if (item.getUrl().equals("jiqiao")) {
                                // Only acts when the banner is hosted by MainActivity. On any other
                                // page the click is ignored.
                                if(!(element.getActivity() instanceof MainActivity))
                                    return;

                                // The instanceof check above makes this typed lookup succeed.
                                MainActivity page = element.getActivity(MainActivity.class);
                                page.showJiqiao();
                            }

                            else if (element.util().str().isNotBlank(item.getUrl())) {
                                // Any other non-blank url is opened as a link by the app-info
                                // service. A blank url makes the click do nothing beyond the
                                // analytics event.
                                ApiFactory.of(element).appInfo().openUrl(item.getUrl());
                            }

                        }
                    }).start();
                }
            }
        });
    }
}
