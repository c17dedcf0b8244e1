/*
 * Binds posts into resource rows and checks taps on VIP-only posts before opening them. Each row
 * shows an image, a title, a description and a download-count line built through Html.fromHtml. On
 * tap, the VIP check applies only when the app config is present, review mode is off and the post
 * is VIP. In that case a logged-out user gets a toast, a logged-in non-VIP user gets a confirm
 * dialog, and nothing opens for either. Otherwise the post opens the lesson player, resource,
 * goods or article screen, checked in that order.
 */
package com.valsanor.ptedu.adapter;

import android.text.Html;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class ResourceAdapter extends MQRecyclerViewAdapter<ResourceAdapter.ResourceHolder, Post> {


    public ResourceAdapter(MQManager self) {
        super(self);
    }

    @Override
    public void onBind(final ResourceHolder holder, final int index, final Post post) {
        holder.image.loadImageFadeIn(post.getImage());
        holder.title.text(post.getTitle());

        holder.desp.text(post.getDescription());
        holder.download.text(Html.fromHtml("有" + post.getHits() + "位用户已经下载"));

        holder.row.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The config is fetched at tap time rather than bind time, so the check follows
                // its current state.
                AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
                // When the config is null or review mode is on, VIP posts open like any other
                // post.
                if (appConfig != null && !appConfig.isReview() && post.isVip()) {
                    // Login is checked first, so getUserInfo is only read for a logged-in account.
                    if (!ApiFactory.of($).account().isLoggedIn()) {
                        $.toast("必须是VIP才可以访问VIP专享资源哦！");
                        return;
                    }

                    if (!ApiFactory.of($).account().getUserInfo().isVip()) {
                        // The positive button calls CoinChangeActivity.openIfVip and the negative
                        // button has an empty handler. The return below means the post is not
                        // opened whichever button is pressed.
                        $.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！", "立刻解锁VIP", "再逛逛", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                CoinChangeActivity.openIfVip($.getActivity(BaseNavActivity.class));
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                        return;

                    }
                }
                if (post.isRecommendedCourse()) {
                    LessonPlayerActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                } else if (post.isResource()) {
                    ResourceDetailActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                } else if (post.isSelectedGoods()) {
                    TaobaoDetailActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseNavActivity.class), post.getId());
                }
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_resource_list;
    }


    public static class ResourceHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.rl_item)
        GoldInfoElement row;
        @MQBindElement(R.id.iv_img)
        GoldInfoElement image;
        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;
        @MQBindElement(R.id.tv_desp)
        GoldInfoElement desp;
        @MQBindElement(R.id.tv_dowenload)
        GoldInfoElement download;

        protected ResourceHolder() {
            super(null);
        }
    }
}
