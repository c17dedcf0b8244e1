/*
 * Shows a downloadable resource and handles buying, downloading, collecting and sharing it. Each
 * onResume calls loadData, which fetches the Lesson for the intent id; inView then renders cover,
 * title, author, price and VIP text and web content, and initEvent binds the click handlers. A
 * download either copies the link at once (review mode or already unlocked) or, for a locked
 * resource, confirms a coin purchase. After a successful buy, loadData(true) refetches and then
 * runs download. Collection state lives in the resource's collected flag, which updateCollect
 * mirrors into the star icon and label.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AdService;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.config.AppConfig;
import com.valsanor.ptedu.common.util.QqUtil;
import com.valsanor.ptedu.model2.Lesson;
import com.valsanor.ptedu.model2.UserInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;

public class ResourceDetailActivity extends BaseNavActivity {
    @MQBindElement(R.id.iv_pic)
    GoldInfoElement coverImage;

    @MQBindElement(R.id.ll_collect)
    GoldInfoElement collectLayout;

    @MQBindElement(R.id.ll_share)
    GoldInfoElement shareLayout;

    @MQBindElement(R.id.tv_consume)
    GoldInfoElement consumeText;

    @MQBindElement(R.id.tv_kt_vip)
    GoldInfoElement vipText;

    @MQBindElement(R.id.tv_download_count)
    GoldInfoElement downloadCountText;

    @MQBindElement(R.id.wv_resource_detail)
    GoldInfoElement webDetail;

    @MQBindElement(R.id.tv_title)
    GoldInfoElement titleText;

    @MQBindElement(R.id.tv_download)
    GoldInfoElement downloadText;

    @MQBindElement(R.id.rl_download)
    GoldInfoElement downloadButton;

    @MQBindElement(R.id.iv_collection)
    GoldInfoElement collectIcon;

    @MQBindElement(R.id.tv_collection)
    GoldInfoElement collectText;

    @MQBindElement(R.id.tv_author)
    GoldInfoElement authorText;

    AdService adManager;

    CollectionService collectPresenter;

    Lesson resourceDetail;

    public static void start(BaseNavActivity activity, String id) {
        Intent intent = new Intent(activity, ResourceDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        activity.startActivityAnimate(intent);
    }

    /**
     * Tapping the VIP text opens the coin screen only when the login check passes. It is bound
     * only in the branches that show a VIP offer.
     */
    void bindVipEvent() {
        vipText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement clickedElement) {
                if (ApiFactory.of($).account().checkLogin()) {
                    CoinChangeActivity.openIfVip(ResourceDetailActivity.this);
                }
            }
        });
    }

    /**
     * The link comes from getExtendSummary and is copied to the clipboard before the dialog
     * appears, so it is available even if the user declines. A hit is recorded on every download.
     * If sending to QQ returns false, a toast asks the user to check that QQ is installed. The
     * second button does nothing, so the dialog simply closes.
     */
    public void download() {
        final String link = resourceDetail.getExtendSummary();

        $.clipboardText(link);

        ApiFactory.of($).article().addHit(getId());

        $.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
                if (!QqUtil.shareToQq($.getContext(), link)) {
                    $.toast("发送失败，请确认是否安装QQ应用。");
                }
            }
        }, new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    void inView() {
        if (isFinishing()) {
            return;
        }

        coverImage.loadImageFadeIn(resourceDetail.getRoundedImage());
        titleText.text(resourceDetail.getTitle());

        // Sets the star and label from the freshly fetched flag before the click handlers are
        // bound.
        updateCollect();

        if (resourceDetail.getAuthor() != null) {
            authorText.text(resourceDetail.getAuthor().getName());
        }

        // The config can be null, and every use checks for that before reading isReview.
        com.valsanor.ptedu.model2.AppConfig config = ApiFactory.of($).appInfo().getConfig();

        downloadCountText.text(resourceDetail.getHits() + "人下载");

        // A locked resource shows the non-VIP price from getProgress, for example progress 5 gives
        // "5资源币". An unlocked one shows the free-download text in review mode and the purchased
        // text otherwise.
        if (resourceDetail.isLocked()) {
            consumeText.text(resourceDetail.getProgress() + "资源币");
        } else {
            if (config != null && config.isReview()) {
                consumeText.text("免费下载");
            } else {
                consumeText.text("已购买");
            }
        }

        downloadText.text("下载资源");
        downloadButton.visible(View.VISIBLE);

        // Review mode shows a plain note. A level of 0 advertises free download with VIP.
        // Otherwise a VIP user sees the level price, which overwrites the consume text set above.
        // A non-VIP user sees the offer with the level price, for example level 3 gives
        // "开通VIP后仅需3资源币 >".
        if (config != null && config.isReview()) {
            vipText.text("下载后即可使用资源");
        } else if (resourceDetail.getLevel() == 0) {
            vipText.text("开通VIP后免费下载 >");
            bindVipEvent();
        } else {
            // A null user info is treated the same as a non-VIP user.
            UserInfo userInfo = ApiFactory.of($).account().getUserInfo();

            if (userInfo != null && userInfo.isVip()) {
                if (resourceDetail.isLocked()) {
                    consumeText.text(resourceDetail.getLevel() + "资源币");
                } else {
                    consumeText.text("已购买");
                }

                vipText.text("已开通VIP 享受特惠价");
            } else {
                vipText.text("开通VIP后仅需" + resourceDetail.getLevel() + "资源币 >");

                bindVipEvent();
            }
        }

        // Handlers are bound again on every render. They read the resourceDetail field when
        // clicked, so they always act on the latest fetch.
        initEvent();

        String html = $.assetsFile("detail.html");
        html = html.replace("{CONTENT}", resourceDetail.getContent());

        webDetail.webResponsive();

        webDetail.webJSInterface(ApiFactory.of($).web(), AppConfig.appTag);
        webDetail.webLoadHtml(html);
    }

    void initEvent() {
        //下载
        downloadButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement clickedElement) {
                ApiFactory.of($).analytics().onEvent("203", "点击秘籍页面下载");

                com.valsanor.ptedu.model2.AppConfig config = ApiFactory.of($).appInfo().getConfig();

                // Review mode skips the login check and payment and downloads directly.
                if (config != null && config.isReview()) {
                    config.isShowAd();

                    download();

                    return;
                }

                if (!ApiFactory.of($).account().checkLogin()) {
                    return;
                }

                if (resourceDetail.isLocked()) {
                    // The VIP price is the level and the normal price is the progress, the same
                    // values inView displays. For example, with level 3 and progress 5, a VIP
                    // confirms 3 coins and others confirm 5.
                    int coin = ApiFactory.of($).account().getUserInfo().isVip() ? resourceDetail.getLevel() : resourceDetail.getProgress();

                    $.confirm("首次下载需要消耗" + coin + "个资源币，确定要下载吗？", new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            // On a successful purchase the dialog is not closed here. loadData
                            // reopens it and closes it after the refetch.
                            $.openLoading();

                            ApiFactory.of($).coin().buy(resourceDetail.getId(), new ResponseCallback() {
                                @Override
                                public void onResult(ApiResponse response) {
                                    if (response.isSuccess()) {
                                        ApiFactory.of($).analytics().onEvent("204", "成功消耗资源币下载秘籍");

                                        // Refetching replaces the locked detail with the unlocked
                                        // one, including its link, before loadData runs download.
                                        loadData(true);
                                    } else {
                                        $.closeLoading();

                                        $.toast(response.getMessage());
                                    }
                                }
                            });
                        }
                    }, null);
                } else {
                    if (resourceDetail.getRank() == 0 && config != null) {
                        config.isShowAd();
                    }

                    download();
                }
            }
        });

        // The collect area is shown only once data has loaded, since the handlers below depend on
        // resourceDetail.
        collectLayout.visible(View.VISIBLE);
        //收藏
        collectText.click(new MQElement.MQOnClickListener() {
            @Override
             public void onClick(MQElement clickedElement) {
                // The label is synced to the current flag, and the flag then decides whether this
                // tap adds or removes the collection.
                updateCollect();

                if (!resourceDetail.isCollected()) {
                    ApiFactory.of($).analytics().onEvent("201", "点击秘籍页面收藏");

                    $.openLoading();

                    collectPresenter.addCollection(resourceDetail, new ResponseCallback() {
                        @Override
                        public void onResult(ApiResponse response) {
                            if (response.isSuccess()) {
                                // The flag changes only on success. updateCollect runs either way,
                                // so the UI always matches the flag, and the server's message is
                                // shown in both cases.
                                resourceDetail.setCollected(true);
                            }

                            updateCollect();

                            $.closeLoading();

                            $.toast(response.getMessage());
                        }
                    });
                } else {
                    ApiFactory.of($).analytics().onEvent("205", "点击秘籍页面移除收藏");

                    $.openLoading();

                    collectPresenter.removeCollection(resourceDetail.getId(), new ResponseCallback() {
                        @Override
                        public void onResult(ApiResponse response) {
                            if (response.isSuccess()) {
                                resourceDetail.setCollected(false);
                            }

                            updateCollect();

                            $.closeLoading();

                            $.toast(response.getMessage());
                        }
                    });
                }
            }
        });

        shareLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement clickedElement) {
                ApiFactory.of($).analytics().onEvent("202", "点击秘籍页面分享");

                // Shows the message returned by the share call, whatever the outcome.
                ApiFactory.of($).share().shareArticle(resourceDetail, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        $.toast(response.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Fetches the detail, stores it and renders it. When download is true it then runs download on
     * the new data, which is the path after a coin purchase. On failure the screen shows the
     * message and closes.
     */
    void loadData(final boolean download) {
        $.openLoading();

        ApiFactory.of($).resource().getResourceDetail(getId(), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isSuccess()) {
                    $.closeLoading();

                    resourceDetail = response.getData(Lesson.class);

                    resourceDetail.setManager($);

                    inView();

                    if (download) {
                        download();
                    }
                } else {
                    $.toast(response.getMessage());

                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ApiFactory.of($).analytics().onPageEnd("200", "进入秘籍页面");
    }

    @Override
    protected void onInit() {
        adManager = ApiFactory.of($).ad();
        collectPresenter = ApiFactory.of($).collection();

        showNavBar($.stringResId(R.string.resource_detail_title), true);

        ApiFactory.of($).analytics().onPageStart("200", "进入秘籍页面");

        adManager.clearSelection();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }

    /**
     * Refetching on every resume keeps the lock state and prices current whenever the screen
     * returns to the foreground.
     */
    @Override
    protected void onResume()  {
        super.onResume();

        loadData(false);
    }

    /**
     * resourceDetail must already be loaded, and each caller here runs only after a successful
     * fetch.
     */
    void updateCollect() {
        if (resourceDetail.isCollected()) {
            collectIcon.image(R.mipmap.icon_star_collect_full);
            collectText.text("已收藏");
        } else {
            collectText.text("收藏");
            collectIcon.image(R.mipmap.icon_star_collect);
        }
    }
}
