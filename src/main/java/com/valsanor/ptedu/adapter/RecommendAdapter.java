/*
 * Binds recommended posts into cards whose text and tap target depend on the post kind. The kind
 * checks run in the same order throughout: recommended course, then resource, then selected goods,
 * with article as the fallback. When showTag is set, a type label and a count text are shown. The
 * free label also depends on the app config fetched from ApiFactory, which may be null. The image
 * overlay and the title box share one listener, which logs an analytics event for the first three
 * kinds and starts the matching detail screen by post id.
 */
package com.valsanor.ptedu.adapter;

import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class RecommendAdapter extends MQRecyclerViewAdapter<RecommendAdapter.RecommendHolder, Post> {

    /**
     * This is off by default, so the type label stays hidden unless the owner calls
     * setShowTag(true) before the list binds.
     */
    boolean showTag = false;


    public RecommendAdapter(MQManager $self) {
        super($self);
    }


    @Override
    public int onLayout() {
        return R.layout.adapter_recommend_item;
    }


    @Override
    public void onBind(RecommendHolder holder, int index, final Post post) {
        holder.title.text(post.getShortTitle());

        // Both branches set the tag's visibility, so a recycled card always follows the current
        // showTag value.
        if (showTag) {
            holder.typeTag.visible(View.VISIBLE);

            if (post.isRecommendedCourse()) {
                holder.clickCount.text(post.getHits() + " 人已学");

                holder.typeTag.text("课程");
            } else if (post.isResource()) {
                holder.clickCount.text(post.getHits() + " 人下载");

                holder.typeTag.text("秘籍");
            } else if (post.isSelectedGoods()) {
                holder.clickCount.text(post.getHits() + " 人浏览");
                holder.typeTag.text("商品");
            } else {
                holder.typeTag.text("攻略");
                holder.clickCount.text(post.getHits() + " 人阅读");
            }
        } else {
            holder.typeTag.visible(View.GONE);
        }

        holder.image.loadImageFadeIn(post.getImage());


        // One listener per bind is shared by both clickable areas, so tapping either area leads to
        // the same screen.
        MQElement.MQOnClickListener listener = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Article posts open their screen without logging any event.
                if (post.isRecommendedCourse()) {
                    ApiFactory.of($).analytics().onEvent("14", "点击首页推荐课程");
                    LessonPlayerActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                } else if (post.isResource()) {
                    ApiFactory.of($).analytics().onEvent("15", "点击首页精选秘籍");
                    ResourceDetailActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                } else if (post.isSelectedGoods()) {
                    ApiFactory.of($).analytics().onEvent("1010", "点击首页精选商品");
                    TaobaoDetailActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                }
            }
        };


        // The config is read on each bind, so a config that loads after the list first appears is
        // used by later bindings.
        AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
        if (post.isRecommendedCourse()) {
            // A missing config is handled the same way as review mode and selects the second
            // label.
            if (appConfig != null && !appConfig.isReview()) {
                holder.freeTag.text("限时免费试学");
            } else {
                holder.freeTag.text("免费在线学习");

            }
            // This count text is written after the one in the showTag block, so for every kind the
            // text set here is what the card finally shows.
            holder.clickCount.text(post.getHits() + " 次学习");
        } else if (post.isResource()) {
            if (appConfig != null && !appConfig.isReview()) {
                holder.freeTag.text("VIP免费下载");
            } else {
                holder.freeTag.text("免费下载资源");
            }
            holder.clickCount.text(post.getHits() + " 次下载");
        } else if (post.isSelectedGoods()) {
            holder.freeTag.text("领券享优惠");
            holder.clickCount.text(post.getHits() + " 次浏览");
        } else {
            // Articles get an empty free label, so a recycled card does not keep another kind's
            // text.
            holder.freeTag.text("");
            holder.clickCount.text(post.getHits() + " 次阅读");
        }


        holder.imagePress.click(listener);
        holder.titleBox.click(listener);
    }


    public static class RecommendHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_image)
        GoldInfoElement image;
        @MQBindElement(R.id.iv_image_press)
        GoldInfoElement imagePress;
        @MQBindElement(R.id.tv_click)
        GoldInfoElement clickCount;
        @MQBindElement(R.id.tv_free)
        GoldInfoElement freeTag;
        @MQBindElement(R.id.tv_type)
        GoldInfoElement typeTag;
        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;
        @MQBindElement(R.id.ll_title_box)
        GoldInfoElement titleBox;

        protected RecommendHolder() {
            super(null);
        }
    }

    /**
     * Affects only rows bound after the call, so the owner should set it before data is shown.
     */
    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }
}
