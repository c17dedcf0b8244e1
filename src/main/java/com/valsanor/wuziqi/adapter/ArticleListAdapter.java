/*
 * Binds article rows for a recycler list. Each row shows a title, description, image, kind label
 * and a count whose wording depends on whether the article is a lesson, resource, goods item or
 * plain article. The first row can also show a section header, whose text and "all" click the
 * caller supplies through setters; setHideTag suppresses it. A row tap first applies a VIP gate
 * when the app config is loaded and not in review mode. It then records statistics events chosen
 * by the adapter's type and the article's column id, and finally opens the detail screen for the
 * article's kind. The setters only change fields read at bind or click time.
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
import com.valsanor.wuziqi.activity.CoinExchangeActivity;
import com.valsanor.wuziqi.activity.LessonPlayerActivity;
import com.valsanor.wuziqi.activity.ResourceDetailActivity;
import com.valsanor.wuziqi.activity.TaoDetailActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class ArticleListAdapter extends MQRecyclerViewAdapter<ArticleListAdapter.ArticleViewHolder, Article> {

    /**
     * When true, every row hides its kind label, though the label text is still set.
     */
    boolean hideType;
    /**
     * When true, no row shows the header, including row 0.
     */
    boolean hideTag;

    /**
     * Selects the page-level click event: 0 (the default) and 176 each track one event, and any
     * other value tracks none.
     */
    int type = 0;

    public ArticleListAdapter(MQManager $) {
        super($);
    }

    /**
     * Null leaves whatever header title the layout already shows.
     */
    String headerText;
    MQElement.MQOnClickListener headerClickListener;

    public void setHeaderClickListener(MQElement.MQOnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setHeaderText(String text) {
        headerText = text;
    }

    @Override
    public void onBind(ArticleViewHolder holder, int i, Article article) {

        // Only position 0 can carry the header; every other row hides it explicitly because view
        // holders are reused across positions.
        if (i == 0 && !hideTag) {
            if (headerText != null) {
                holder.headerTitleView.text(headerText);
            }
            // Set on row 0 only, and the field is read at click time, so a listener assigned after
            // binding still applies.
            holder.allLessonLayout.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {
                    if (headerClickListener != null) {
                        headerClickListener.onClick(e);
                    }
                }
            });
            holder.headerLayout.visible(View.VISIBLE);
        } else {
            holder.headerLayout.visible(View.GONE);
        }

        // Depends on the total item count, not the position: with 5 items the layout is hidden in
        // every row, and with 6 or more it is shown in every row.
        if (getItemCount() >= 6) {
            holder.allLessonLayout.visible(View.VISIBLE);
        } else {
            holder.allLessonLayout.visible(View.GONE);
        }

        holder.titleView.text(article.getTitle());
        holder.descriptionView.text(article.getDescription());
        holder.picView.loadImageFadeIn(article.getImage());
        holder.itemLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {

                AppConfig config = ServiceFactory.of($).appInfoService().getConfig();
                // The VIP gate runs only when a config is loaded and its review flag is off; with
                // no config, or in review mode, VIP articles open like any other.
                if (config != null && !config.isReview()) {

                    if (article.isVip()) {
                        boolean isUserLogin = ServiceFactory.of($).accountService().isLoggedIn();
                        // A user who is not logged in gets a toast only, with no dialog, tracking
                        // or navigation.
                        if (!isUserLogin) {
                            $.toast("必须是VIP才可以访问VIP专享资源哦！");
                            return;
                        }

                        // A logged-in non-VIP user gets a confirm dialog whose positive button
                        // opens the coin exchange screen and whose negative button does nothing;
                        // either way the tap ends here without tracking or navigation.
                        if (!ServiceFactory.of($).accountService().getUserInfo().isVip()) {
                            $.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！", "立刻解锁VIP", "再逛逛", new MQAlert.MQOnClickListener() {
                                @Override
                                public void onClick() {
                                    CoinExchangeActivity.openCoinExchange($.getActivity(BaseActivity.class));
                                }
                            }, new MQAlert.MQOnClickListener() {
                                @Override
                                public void onClick() {

                                }
                            });
                            return;
                        }

                    }
                }


                // The page event and the column event are independent, so one tap can record two
                // events; for example, type 0 with column id 18 records both "16" and "1002".
                if (type == 0) {
                    ServiceFactory.of($).statsService().trackEvent("16", "点击首页每日推荐攻略");
                }

                if (type == 176) {
                    ServiceFactory.of($).statsService().trackEvent("401", "点击收藏页面内容");
                }

                // Each column id from 18 to 26 maps to exactly one event id, and other column ids
                // record none.
                if (article.getColumnId() == 26) {
                    ServiceFactory.of($).statsService().trackEvent("1001", "点击首页基础教程攻略");
                }
                if (article.getColumnId() == 18) {
                    ServiceFactory.of($).statsService().trackEvent("1002", "点击首页调色教程攻略");
                }
                if (article.getColumnId() == 19) {
                    ServiceFactory.of($).statsService().trackEvent("1003", "点击首页文字特效攻略");
                }
                if (article.getColumnId() == 20) {
                    ServiceFactory.of($).statsService().trackEvent("1004", "点击首页图片合成攻略");
                }
                if (article.getColumnId() == 21) {
                    ServiceFactory.of($).statsService().trackEvent("1005", "点击首页手绘教程攻略");
                }
                if (article.getColumnId() == 22) {
                    ServiceFactory.of($).statsService().trackEvent("1006", "点击首页抠图教程攻略");
                }
                if (article.getColumnId() == 23) {
                    ServiceFactory.of($).statsService().trackEvent("1007", "点击首页磨皮教程攻略");
                }
                if (article.getColumnId() == 24) {
                    ServiceFactory.of($).statsService().trackEvent("1008", "点击首页滤镜教程攻略");
                }
                if (article.getColumnId() == 25) {
                    ServiceFactory.of($).statsService().trackEvent("1009", "点击首页签名教程攻略");
                }

                // Lesson wins, then resource, then goods, and anything else opens as a plain
                // article, so an article flagged as several kinds opens as the first match.
                if (article.isLesson()) {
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
        });

        // Default text for lessons, resources and goods; plain articles overwrite it below with
        // the publish time.
        holder.updateTimeView.text(article.getUpdateTime() + " 更新");

        if (hideType) {
            holder.typeView.visible(View.GONE);
        } else {
            holder.typeView.visible(View.VISIBLE);
        }

        // Uses the same kind order as the click routing, so the label and count suffix match the
        // screen the row opens.
        if (article.isLesson()) {
            holder.clickView.text(article.getClickCount() + " 次学习");
            holder.typeView.text("课程");
        } else if (article.isResource()) {
            holder.clickView.text(article.getClickCount() + " 次下载");
            holder.typeView.text("秘籍");
        } else if (article.isGoods()) {
            holder.clickView.text(article.getClickCount() + " 次浏览");
            holder.typeView.text("商品");
        } else {
            holder.updateTimeView.text("发布于 " + article.getPublishTime());
            holder.typeView.text("攻略");
            holder.clickView.text(article.getClickCount() + " 次阅读");
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_article_list;
    }

    public static class ArticleViewHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.ll_header)
        UiElement headerLayout;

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

        @MQBindElement(R.id.tv_type)
        UiElement typeView;

        @MQBindElement(R.id.title_text)
        UiElement headerTitleView;

        @MQBindElement(R.id.ll_all_lesson)
        UiElement allLessonLayout;

        protected ArticleViewHolder() {
            super(null);
        }
    }

    public void setHideTag(boolean hideTag) {
        this.hideTag = hideTag;
    }

    public void setHideType(boolean hideType) {
        this.hideType = hideType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
