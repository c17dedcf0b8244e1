/*
 * Binds Post items into list rows for a recycler view. Each row shows title, description, image,
 * update time, and a type label and hit count that depend on which kind flag the post has. The
 * first row can also show a header. A row tap first checks VIP access against the loaded config
 * and the account, then logs analytics events chosen by the adapter's type and the post's
 * category, and then opens the detail screen that matches the post's kind. The setters configure
 * fields that are read again on every bind and every tap.
 */
package com.valsanor.ptedu.adapter;

import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Post;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class ArticleListAdapter extends MQRecyclerViewAdapter<ArticleListAdapter.ArticleViewHolder, Post> {

    /**
     * Set to true to keep the header off the first row.
     */
    boolean hideTag;
    /**
     * Set to true to hide the type label. Its text is still set on each bind.
     */
    boolean hideType;
    /**
     * Chooses an extra analytics event on tap. Only 0 and 176 log anything.
     */
    int type;

    /**
     * Shown in the header row when set.
     */
    String title;

    /**
     * Passes a null manager to the superclass. The public constructor below supplies one.
     */
    protected ArticleListAdapter() {
        super(null);
    }

    public ArticleListAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return (R.layout.adapter_article_list);
    }

    @Override
    public void onBind(ArticleViewHolder holder, int position, final Post item) {
        // Rows other than the first are set to GONE explicitly, so a recycled holder that last
        // showed position 0 does not keep its header.
        if(position == 0 && !hideTag){
            // When title is null, the header keeps whatever text the layout or an earlier bind
            // left there.
            if (title != null) {
                holder.headerTitleView.text(title);
            }
            holder.headerLayout.visible(View.VISIBLE);
        }else{
            holder.headerLayout.visible(View.GONE);
        }

        holder.titleView.text(item.getTitle());
        holder.descriptionView.text(item.getDescription());
        holder.picView.loadImageFadeIn(item.getImage());

        // The listener is replaced on every bind, so a tap always uses the item bound last to this
        // holder.
        holder.itemLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
                // The VIP gate applies only when a config is loaded, it is not in review mode, and
                // the item is VIP. A null config lets every item through. A logged-out user gets a
                // toast. A logged-in non-VIP user gets a dialog offering to unlock. Both cases
                // stop before any analytics or navigation.
                if (appConfig != null && !appConfig.isReview() && item.isVip()) {
                    if (!ApiFactory.of($).account().isLoggedIn()) {
                        $.toast("必须是VIP才可以访问VIP专享资源哦！");
                        return;
                    }else if(!ApiFactory.of($).account().getUserInfo().isVip()){
                        $.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！","立刻解锁VIP","再逛逛",new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                CoinChangeActivity.openIfVip($.getActivity(BaseNavActivity.class));
                            }
                        },new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                        return;
                    }
                }
                // These type checks are separate from the category checks below, so one tap can
                // log two events. For example, type 0 with category 26 logs both "16" and "1001".
                if(type == 0){
                    ApiFactory.of($).analytics().onEvent("16", "点击首页每日推荐攻略");
                }
                if(type == 176){
                    ApiFactory.of($).analytics().onEvent("401", "点击收藏页面内容");
                }
                // Each category id is compared on its own. At most one matches, and ids outside
                // 18–26 log no category event.
                if (item.getCategoryId() == 26) {
                    ApiFactory.of($).analytics().onEvent("1001", "点击首页基础教程攻略");
                }
                if (item.getCategoryId() == 18) {
                    ApiFactory.of($).analytics().onEvent("1002", "点击首页调色教程攻略");
                }
                if (item.getCategoryId() == 19) {
                    ApiFactory.of($).analytics().onEvent("1003", "点击首页文字特效攻略");
                }
                if (item.getCategoryId() == 20) {
                    ApiFactory.of($).analytics().onEvent("1004", "点击首页图片合成攻略");
                }
                if (item.getCategoryId() == 21) {
                    ApiFactory.of($).analytics().onEvent("1005", "点击首页手绘教程攻略");
                }
                if (item.getCategoryId() == 22) {
                    ApiFactory.of($).analytics().onEvent("1006", "点击首页抠图教程攻略");
                }
                if (item.getCategoryId() == 23) {
                    ApiFactory.of($).analytics().onEvent("1007", "点击首页磨皮教程攻略");
                }
                if (item.getCategoryId() == 24) {
                    ApiFactory.of($).analytics().onEvent("1008", "点击首页滤镜教程攻略");
                }
                if (item.getCategoryId() == 25) {
                    ApiFactory.of($).analytics().onEvent("1009", "点击首页签名教程攻略");
                }
                // The first matching kind flag decides the target: course, then resource, then
                // goods, and a detail article otherwise.
                if (item.isRecommendedCourse()) {
                    LessonPlayerActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else if (item.isResource()) {
                    ResourceDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else if (item.isSelectedGoods()) {
                    TaobaoDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                }
            }
        });
        // The article branch below overwrites this text with the published time. The other three
        // kinds keep the update time.
        holder.updateTimeView.text(item.getUpdateTime() + " 更新");
        if(hideType){
            holder.typeView.visible(View.GONE);
        }else{
            holder.typeView.visible(View.VISIBLE);
        }
        // The kind checks run in the same order as the click routing, so the label always matches
        // the screen a tap opens. For example, a resource shows "秘籍" and "N 次下载".
        if (item.isRecommendedCourse()) {
            holder.typeView.text("课程");
            holder.clickView.text(item.getHits() + " 次学习");
        } else if (item.isResource()) {
            holder.typeView.text("秘籍");
            holder.clickView.text(item.getHits() + " 次下载");
        } else if (item.isSelectedGoods()) {
            holder.typeView.text("商品");
            holder.clickView.text(item.getHits() + " 次浏览");
        } else {
            holder.updateTimeView.text("发布于 " + item.getPublishedTime());
            holder.typeView.text("攻略");
            holder.clickView.text(item.getHits() + " 次阅读");
        }
    }

    public static class ArticleViewHolder extends MQRecyclerViewHolder {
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
        @MQBindElement(R.id.tv_type)
        GoldInfoElement typeView;
        @MQBindElement(R.id.ll_header)
        GoldInfoElement headerLayout;
        @MQBindElement(R.id.title_text)
        GoldInfoElement headerTitleView;

        protected ArticleViewHolder() {
            super(null);
        }
    }

    public void setHideType(boolean hideType) {
        this.hideType = hideType;
    }

    public void setHideTag(boolean hideTag) {
        this.hideTag = hideTag;
    }
    public void setType(int type){
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
