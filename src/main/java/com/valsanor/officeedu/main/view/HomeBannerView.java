package com.valsanor.officeedu.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.valsanor.officeedu.R;
import com.valsanor.officeedu.ui.ViewElement;
import com.valsanor.officeedu.ui.activity.BaseActivity;
import com.valsanor.officeedu.ui.activity.ArticlePage;
import com.valsanor.officeedu.ui.activity.ExchangePage;
import com.valsanor.officeedu.ui.activity.FilePage;
import com.valsanor.officeedu.ui.activity.JiqiaoPage;
import com.valsanor.officeedu.ui.activity.LessonListPage;
import com.valsanor.officeedu.ui.activity.LessonPage;
import com.valsanor.officeedu.ui.activity.TaskPage;
import com.valsanor.officeedu.core.AppCore;
import com.valsanor.officeedu.core.result.Result;
import com.valsanor.officeedu.core.result.callback.ResultCallback;
import com.valsanor.officeedu.model.entity.BannerItem;

import java.util.List;

import m.query.annotation.MQBindElement;

/**
 * Home banner carousel. It inflates, binds and starts loading in its constructor, so it only
 * supports the XML (Context, AttributeSet) constructor.
 */
public class HomeBannerView extends LinearLayout
{
    @MQBindElement(R.id.slider)
    ViewElement slider;

    ViewElement element;

    public HomeBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflate and bind before loadBanners, which uses slider.
        element = new ViewElement(this);
        element.layoutInflateResId(R.layout.view_home_banner, element);
        element.binder(this);

        loadBanners();
    }

    public void loadBanners()
    {
        // On failure nothing changes, so banners already shown stay.
        AppCore.instance(element).bannerManager().getBanners(new ResultCallback()
        {
            @Override
            public void onResult(Result result)
            {
                if (result.isSuccess())
                {
                    // Kept final for the click listener. Click positions index into this same
                    // list.
                    final List<BannerItem> banners = (List<BannerItem>) result.getData(List.class);
                    // Height is the display width divided by 2.5, so a 1080 px wide screen gives
                    // 432 px.
                    slider.height((int) (element.displaySize().getWidth() / 2.5f));
                    slider.toView(Banner.class).setImages(banners).setImageLoader(new ImageLoader()
                    {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView)
                        {
                            // The path is cast back to BannerItem, so every image entry must be a
                            // BannerItem from the list set above.
                            BannerItem item = (BannerItem) path;
                            HomeBannerView.this.element.element(imageView).loadImageFadeIn(item.getImage());
                        }
                    }).setOnBannerListener(new OnBannerListener()
                    {
                        @Override
                        public void OnBannerClick(int position)
                        {
                            AppCore.instance(element).statManager().event("7", "点击首页BANNER");
                            BannerItem item = banners.get(position);

                            // Route by the banner's target: fixed keywords, "<type>_<id>" or a plain link
                            if (item.getTarget().equals("lessonlist")) {
                                LessonListPage.open(element.getActivity(BaseActivity.class));

                            } else if (item.getTarget().indexOf("post") == 0) {
                                // Only the piece after the first "_" is used, so "post_42_x" opens
                                // 42. A target with no "_" does nothing.
                                String[] split = item.getTarget().split("_");
                                if (split != null && split.length >= 2) {
                                    String postId = split[1];
                                    ArticlePage.open(element.getActivity(BaseActivity.class), postId) ;
                                }

                            } else if (item.getTarget().indexOf("file") == 0) {
                                String[] split = item.getTarget().split("_");
                                if (split != null && split.length >= 2) {
                                    String fileId = split[1];
                                    FilePage.open(element.getActivity(BaseActivity.class), fileId);
                                }
                            } else if (item.getTarget().indexOf("lesson") == 0) {
                                String[] split = item.getTarget().split("_");
                                if (split != null && split.length >= 2) {
                                    String lessonId = split[1];
                                    LessonPage.open(element.getActivity(BaseActivity.class), lessonId);
                                }
                            } else if (item.getTarget().equals("vip")) {

                                // vip and task only open when checkLogin() returns true. Otherwise
                                // the click does nothing here.
                                if (AppCore.instance(element).userManager().checkLogin()) {
                                    ExchangePage.open(element.getActivity(BaseActivity.class));
                                }

                            } else if (item.getTarget().equals("task")) {

                                if (AppCore.instance(element).userManager().checkLogin()) {
                                    TaskPage.open(element.getActivity(BaseActivity.class));
                                }

                            } else if (item.getTarget().equals("jiqiao")) {
                                // Only acts when the banner is hosted by JiqiaoPage. On any other
                                // page the click is ignored.
                                if(!(element.getActivity() instanceof JiqiaoPage))
                                    return;

                                JiqiaoPage page = (JiqiaoPage)element.getActivity(JiqiaoPage.class);
                                page.showJiqaio();
                            }

                            else if (element.util().str().isNotBlank(item.getTarget())) {
                                if(item.getTarget().indexOf("B") == 0)
                                {
                                    String homeworkId = item.getTarget().substring(1, item.getTarget().length());
                                    AppCore.instance(element).appManager().openCode(homeworkId);
                                }
                                else
                                AppCore.instance(element).appManager().open(item.getTarget());
                            }

                        }
                    }).start();
                }
            }
        });
    }
}
