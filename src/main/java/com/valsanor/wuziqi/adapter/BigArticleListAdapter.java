/*
 * Binds large article cards with text fields, a cover image, a free tag, a round author avatar and
 * a count whose wording depends on the article's kind. Each bind recomputes everything from the
 * article and the current app config, and the adapter keeps no per-row state of its own. The
 * avatar and the card body share one listener that opens the detail screen for the article's kind.
 * It makes no VIP check and records a statistics event only for lessons.
 */
package com.valsanor.wuziqi.adapter;

import com.bumptech.glide.request.RequestOptions;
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
import m.query.main.optimize.MQCircleTransform;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class BigArticleListAdapter extends MQRecyclerViewAdapter<BigArticleListAdapter.BigArticleViewHolder, Article> {


    @Override
    public void onBind(BigArticleViewHolder holder, int i, Article article) {
        holder.titleView.text(article.getTitle());
        holder.descriptionView.text(article.getDescription());
        holder.updateTimeView.text(article.getUpdateTime() + " 更新");
        holder.picView.loadImageFadeIn(article.getImage());

        // The free tag wording depends only on the review flag from the app config; with no config
        // loaded yet it reads as in review mode.
        AppConfig config = ServiceFactory.of($).appInfoService().getConfig();
        if (config == null || config.isReview()) {
            holder.freeTag.text("免费在线学习");
        } else {
            holder.freeTag.text("限时免费试学");
        }

        // Rebuilt on every bind; the default avatar is used both as the loading placeholder and as
        // the image shown when loading fails.
        final RequestOptions sRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.avatar_default)
                .error(R.mipmap.avatar_default)
                .centerCrop()
                .transform(new MQCircleTransform());


        // With no author, no avatar request is made for this bind.
        if (article.getAuthor() != null) {
            // The author's avatar is the round icon.
            $.imageRequestManager().load(article.getAuthor().getAvatar()).apply(sRequestOptions).into(holder.teacherAvatarView.toImageView());
        }

        // One listener serves both the avatar and the card, so either tap leads to the same
        // screen.
        MQElement.MQOnClickListener listener = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {
                // Lesson wins, then resource, then goods, and anything else opens as a plain
                // article; only the lesson branch records a statistics event.
                if (article.isLesson()) {
                    ServiceFactory.of($).statsService().trackEvent("1000", "点击首页课程");
                    LessonPlayerActivity.launch($.getActivity(BaseActivity.class), article.getId());
                } else {
                    if (article.isResource()) {
                        ResourceDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                    } else if (article.isGoods()) {
                        TaoDetailActivity.launch($.getActivity(BaseActivity.class), article.getId());
                    } else {
                        ArticleDetailActivity.launch($.getActivity(BaseActivity.class), article.getId());
                    }
                }
            }
        };


        holder.teacherAvatarView.click(listener);
        holder.itemLayout.click(listener);

        // The count suffix follows the same kind order as the click routing, so the wording
        // matches the screen the card opens.
        if (article.isLesson()) {
            holder.clickView.text(article.getClickCount() + " 次学习");
        } else if (article.isResource()) {
            holder.clickView.text(article.getClickCount() + " 次下载");
        } else if (article.isGoods()) {
            holder.clickView.text(article.getClickCount() + " 次浏览");
        } else {
            holder.clickView.text(article.getClickCount() + " 次阅读");
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_article_list_big;
    }

    protected BigArticleListAdapter() {
        super(null);
    }

    public static class BigArticleViewHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.tv_title)
        UiElement titleView;

        @MQBindElement(R.id.tv_description)
        UiElement descriptionView;

        @MQBindElement(R.id.tv_update_time)
        UiElement updateTimeView;

        @MQBindElement(R.id.rl_item)
        UiElement itemLayout;

        @MQBindElement(R.id.iv_pic)
        UiElement picView;

        @MQBindElement(R.id.tv_click)
        UiElement clickView;

        @MQBindElement(R.id.iv_click) UiElement teacherAvatarView;

        @MQBindElement(R.id.tv_free) UiElement freeTag;

        protected BigArticleViewHolder() {
            super(null);
        }
    }
}
