/*
 * Binds recommended articles to rows with a title, a cover, a hits line, a "free" caption and an
 * optional type tag. The same four-way split runs three times: course, video, product, else plain
 * article. It picks the tag, the click target with its stats event, and the captions. One listener
 * opens the matching detail screen and serves both the title area and the cover overlay. The free
 * caption also depends on the app config from appInfoService.
 */
package com.valsanor.wuziqi.adapter;

import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.Article;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.activity.ArticleDetailActivity;
import com.valsanor.wuziqi.activity.BaseActivity;
import com.valsanor.wuziqi.activity.LessonPlayerActivity;
import com.valsanor.wuziqi.activity.ResourceDetailActivity;
import com.valsanor.wuziqi.activity.TaoDetailActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class RecommendAdapter extends MQRecyclerViewAdapter<RecommendAdapter.RecommendHolder, Article> {

    /**
     * Controls the type tag. It is read during binding, so change it before the rows are bound or
     * rebound.
     */
    boolean showTag = false;

    public RecommendAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_recommend_item;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    @Override
    public void onBind(RecommendHolder holder, int index, final Article article) {

        holder.titleText.text(article.getShortTitle());

        // From this block only the tag text and visibility last, because clickText is set again
        // below for every kind of article.
        if (showTag) {
            holder.typeText.visible(View.VISIBLE);

            if (article.isCourse()) {
                holder.clickText.text(article.getHits() + " 人已学");
                holder.typeText.text("课程");
            } else if (article.isVideo()) {
                holder.clickText.text(article.getHits() + " 人下载");
                holder.typeText.text("秘籍");
            } else if (article.isProduct()) {
                holder.clickText.text(article.getHits() + " 人浏览");
                holder.typeText.text("商品");
            } else {
                holder.typeText.text("攻略");
                holder.clickText.text(article.getHits() + " 人阅读");
            }
        } else {
            holder.typeText.visible(View.GONE);
        }


        holder.coverImage.loadImageFadeIn(article.getImage());

        // Uses the same branch order as the tag, so a tagged row opens the matching screen. Only
        // plain articles log no stats event.
        MQElement.MQOnClickListener listener = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement $dom) {
                if (article.isCourse()) {
                    //点击首页推荐课程
                    ServiceFactory.of($).statsService().trackEvent("14", "点击首页推荐课程");

                    LessonPlayerActivity.launch($.getActivity(BaseActivity.class), article.getId());
                } else if (article.isVideo()) {
                    //点击首页精选秘籍资源
                    ServiceFactory.of($).statsService().trackEvent("15", "点击首页精选秘籍");

                    ResourceDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                } else if (article.isProduct()) {
                    //点击首页精选商品资源
                    ServiceFactory.of($).statsService().trackEvent("1010", "点击首页精选商品");

                    TaoDetailActivity.launch($.getActivity(BaseActivity.class), article.getId());
                } else {
                    ArticleDetailActivity.launch($.getActivity(BaseActivity.class), article.getId());
                }
            }
        };

        // A null config is handled like review mode. For example, a course with no config shows
        // "免费在线学习", and "限时免费试学" appears only when the config exists and isReview() is false.
        AppConfig config = ServiceFactory.of($).appInfoService().getConfig();

        if (article.isCourse()) {

            holder.freeText.text(config != null && !config.isReview() ? "限时免费试学" : "免费在线学习");
            holder.clickText.text(article.getHits() + " 次学习");
        } else if (article.isVideo()) {
            holder.freeText.text(config != null && !config.isReview() ? "VIP免费下载" : "免费下载资源");

            holder.clickText.text(article.getHits() + " 次下载");
        } else if (article.isProduct()) {
            holder.freeText.text("领券享优惠");

            holder.clickText.text(article.getHits() + " 次浏览");
        } else {
            // Set to empty rather than left alone, so a recycled row does not keep a previous
            // course's or video's caption.
            holder.freeText.text("");
            holder.clickText.text(article.getHits() + " 次阅读");
        }


        // Both the title area and the cover overlay share the one listener, so tapping either
        // opens the same screen.
        holder.titleBox.click(listener);
        holder.coverPressImage.click(listener);
    }

    public static class RecommendHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {

        protected RecommendHolder() {
            super(null);
        }

        @MQBindElement(R.id.tv_title)
        UiElement titleText;

        @MQBindElement(R.id.tv_free)
        UiElement freeText;

        //图片
        @MQBindElement(R.id.iv_image)
        UiElement coverImage;

        //图片
        @MQBindElement(R.id.iv_image_press)
        UiElement coverPressImage;

        //特殊点击页面区域
        @MQBindElement(R.id.ll_title_box)
        UiElement titleBox;

        @MQBindElement(R.id.tv_click)
        UiElement clickText;

        @MQBindElement(R.id.tv_type)
        UiElement typeText;
    }
}
