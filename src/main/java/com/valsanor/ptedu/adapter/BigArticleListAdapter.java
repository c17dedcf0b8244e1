/*
 * Binds Post items into large recycler cards with title, description, update time, cover image, a
 * round author avatar and a hit count worded by kind. The wording of the free label depends on
 * whether the app config is loaded and whether it is in review mode. One click listener per bind
 * is shared by the avatar and the whole card, and it routes by kind just like the list adapter,
 * without any VIP check.
 */
package com.valsanor.ptedu.adapter;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Post;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class BigArticleListAdapter extends MQRecyclerViewAdapter<BigArticleListAdapter.BigArticleViewHolder, Post> {

    /**
     * This is the only constructor shown, and it passes a null manager to the superclass.
     */
    protected BigArticleListAdapter() {
        super(null);
    }

    @Override
    public int onLayout() {
        return (R.layout.adapter_article_list_big);
    }

    @Override
    public void onBind(BigArticleViewHolder holder, int position, final Post item) {
        holder.titleView.text(item.getTitle());
        holder.descriptionView.text(item.getDescription());
        holder.updateTimeView.text(item.getUpdateTime() + " 更新");
        holder.picView.loadImageFadeIn(item.getImage());
        // Review mode, or a config not loaded yet, changes only the wording of the free label.
        // Routing and hit labels stay the same.
        AppConfig config = ApiFactory.of($).appInfo().getConfig();
        if (config == null || config.isReview()) {
            holder.freeView.text("免费在线学习");
        } else {
            holder.freeView.text("限时免费试学");
        }
        // The default avatar is used both while loading and on error. The image is center-cropped
        // and then cut to a circle by MQCircleTransform.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.avatar_default)
                .error(R.mipmap.avatar_default)
                .centerCrop()
                .transform(new MQCircleTransform());
        // When there is no author, no image request is made for the icon.
        if (item.getAuthor() != null) {
            // The author's avatar is the round icon.
            $.imageRequestManager().load(item.getAuthor().getAvatar()).apply(options).into(holder.clickIcon.toImageView());
        }

        // One listener is built for each bind and attached to both the avatar and the card, so
        // either tap opens the same screen. Only courses log an analytics event ("1000") before
        // opening.
        MQElement.MQOnClickListener clickListener = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if (item.isRecommendedCourse()) {
                    ApiFactory.of($).analytics().onEvent("1000", "点击首页课程");
                    LessonPlayerActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else if (item.isResource()) {
                    ResourceDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else if (item.isSelectedGoods()) {
                    TaobaoDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                }
            }
        };
        holder.clickIcon.click(clickListener);
        holder.itemLayout.click(clickListener);
        // The hit suffix follows the same kind order as the routing above: 学习 for courses, 下载 for
        // resources, 浏览 for goods, and 阅读 otherwise.
        if (item.isRecommendedCourse()) {
            holder.clickView.text(item.getHits() + " 次学习");
        } else if (item.isResource()) {
            holder.clickView.text(item.getHits() + " 次下载");
        } else if (item.isSelectedGoods()) {
            holder.clickView.text(item.getHits() + " 次浏览");
        } else {
            holder.clickView.text(item.getHits() + " 次阅读");
        }
    }

    public static class BigArticleViewHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.tv_title)
        GoldInfoElement titleView;
        @MQBindElement(R.id.tv_description)
        GoldInfoElement descriptionView;
        @MQBindElement(R.id.tv_update_time)
        GoldInfoElement updateTimeView;
        @MQBindElement(R.id.rl_item)
        GoldInfoElement itemLayout;
        @MQBindElement(R.id.iv_pic)
        GoldInfoElement picView;
        @MQBindElement(R.id.tv_click)
        GoldInfoElement clickView;
        @MQBindElement(R.id.iv_click)
        GoldInfoElement clickIcon;
        @MQBindElement(R.id.tv_free)
        GoldInfoElement freeView;

        protected BigArticleViewHolder() {
            super(null);
        }
    }

}
