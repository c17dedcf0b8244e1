/*
 * Resource detail screen for the id passed in the KEY_ID extra. Every onResume reloads the detail
 * from the resource service. On success the ArticleDetail is stored in resource and bound to the
 * views by inView, which also attaches the click handlers through initEvent and renders the
 * content into a WebView from the detail.html template. On failure it shows a toast and finishes.
 * The download button needs a login outside review mode. For paid items it confirms the coin cost,
 * buys, and then reloads with autoDownload set so that download runs. download copies the label to
 * the clipboard, records a hit and offers to send the label via QQ. Collect toggles the favourite
 * state through the collection service. Page start and page end stats are sent in onInit and
 * onDestroy with the same ids.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.common.util.QQHelper;
import com.valsanor.wuziqi.common.web.JsBridge;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ApiResponse;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.callback.CollectionService;
import com.valsanor.wuziqi.callback.Toggle;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.ArticleDetail;
import com.valsanor.wuziqi.model.UserInfo;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;

/**
 * 秘籍资源详情
 */
public class ResourceDetailActivity extends RatingBaseActivity {

    @MQBindElement(R.id.iv_collection)
    UiElement ivCollection;
    @MQBindElement(R.id.tv_collection)
    UiElement tvCollection;

    @MQBindElement(R.id.ll_collect)
    UiElement llCollect;

    //<editor-fold desc="StaticMethod" >
    //启动Activity
    public static void start(BaseActivity $, String id) {
        // The id travels as the KEY_ID extra, and getId reads it back.
        Intent intent = new Intent($, ResourceDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        $.startActivityAnimate(intent);
    }
    //</editor-fold>

    //<editor-fold desc="ViewField" >
    @MQBindElement(R.id.iv_pic)
    UiElement ivPic;
    @MQBindElement(R.id.tv_title)
    UiElement tvTitle;
    @MQBindElement(R.id.tv_author)
    UiElement tvAuthor;
    @MQBindElement(R.id.tv_download_count)
    UiElement tvDownloadCount;
    @MQBindElement(R.id.tv_consume)
    UiElement tvConsume;
    @MQBindElement(R.id.wv_resource_detail)
    UiElement wvResourceDetail;

    @MQBindElement(R.id.rl_download)
    UiElement rlDownload;
    @MQBindElement(R.id.tv_download)
    UiElement tvDownload;
    @MQBindElement(R.id.tv_kt_vip)
    UiElement tvKtVip;
    //</editor-fold>

    //<editor-fold desc="IocField" >
    Toggle detailPresenter;
    CollectionService collectApi;
    //</editor-fold>

    //<editor-fold desc="ViewState" >
    ArticleDetail resource;
    //</editor-fold>


    @MQBindElement(R.id.ll_share)
    UiElement llShare;

    /**
     * Bound only from inView, in the branches that show a VIP prompt. A tap opens coin exchange
     * only when checkLogin returns true.
     */
    void bindVipEvent() {
        //底部提示点击
        tvKtVip.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                if (ServiceFactory.of($).accountService().checkLogin()) {
                    CoinExchangeActivity.openCoinExchange(ResourceDetailActivity.this);
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }

    /**
     * 复制下载链接
     */
    public void download() {
        // The label is used as the download address. It is copied to the clipboard first, so it is
        // still available if the user declines the QQ send or the send fails.
        final String url = resource.getLabel();
        $.clipboardText(url);
        // A hit is recorded on every call, and its result is not awaited.
        ServiceFactory.of($).articleService().addHit(getId());
        $.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
                // sendText returning false produces the install hint. The second listener is
                // empty, so "later" just closes the dialog.
                if (!QQHelper.sendText($.getContext(), url)) {
                    $.toast("发送失败，请确认是否安装QQ应用。");
                }
            }
        }, new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Returns null when the activity was started without the KEY_ID extra, because getStringExtra
     * returns null for a missing key.
     */
    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onInit() {
        detailPresenter = ServiceFactory.of($).toggle();
        collectApi = ServiceFactory.of($).collectionService();
        String title = $.stringResId(R.string.resource_detail_title);
        showNavBar(title, true);
        // Paired with trackPageEnd in onDestroy, which uses the same ids.
        ServiceFactory.of($).statsService().trackPageStart("200", "进入秘籍页面");
        detailPresenter.reset();
        //隐藏分享按钮
        llShare.visible(View.GONE);
    }

    /**
     * Called from inView after each successful load. The handlers read the resource field at tap
     * time, so they use the latest loaded data.
     */
    void initEvent() {

        //底部“立即下载”点击
        rlDownload.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                ServiceFactory.of($).statsService().trackEvent("203", "点击秘籍页面下载");
                //判断是否过审核
                AppConfig config = ServiceFactory.of($).appInfoService().getConfig();
                // Normal mode applies when the config is missing or review is off. Review mode
                // skips the login and coin checks and falls through to download.
                if (config == null || !config.isReview()) {
                    //常态模式

                    //消耗付费秘籍
                    if (ServiceFactory.of($).accountService().checkLogin()) {
                        // A shared resource costs coins and must be bought before download.
                        if (resource.isShared()) { //需要付费秘籍
                            UserInfo userInfo = ServiceFactory.of($).accountService().getUserInfo();
                            // The price depends on the user's tier. Example: with commentCount 5
                            // and readCount 10, a VIP user sees 5 coins and anyone else sees 10.
                            int coin = userInfo.isVip() ? resource.getCommentCount() : resource.getReadCount();
                            String message = "首次下载需要消耗" + coin + "个资源币，确定要下载吗？";
                            $.confirm(message, new MQAlert.MQOnClickListener() {
                                @Override
                                public void onClick() {
                                    // This loading indicator is closed either in the buy failure
                                    // branch or by the successful reload.
                                    $.openLoading();

                                    // A successful buy reloads with autoDownload true, so download
                                    // runs against the refreshed, purchased resource.
                                    ServiceFactory.of($).coinService().buy(resource.getId(), new ResultCallback() {
                                        @Override
                                        public void onResult(ApiResponse response) {
                                            if (response.isSuccess()) {
                                                ServiceFactory.of($).statsService().trackEvent("204", "成功消耗资源币下载秘籍");
                                                //刷新资源数据
                                                loadData(true);
                                            } else {
                                                $.closeLoading();
                                                $.toast(response.getMessage());
                                            }
                                        }
                                    });
                                }
                            }, null);
                            // Returning keeps download from running before the purchase. The
                            // confirm has no cancel listener, so cancelling does nothing.
                            return;
                        } else if (resource.getPriceType() == 0) { //普通秘籍
                            if (config != null && config.isShowAd()) {
                                //暂不处理广告
                            }
                        }
                    } else {
                        // When the user is not logged in, nothing is downloaded.
                        return;
                    }

                } else if (config != null && config.isShowAd()) { //审核模式
                    //暂不处理广告
                }
                // Reached in review mode, and in normal mode for a logged-in user with a
                // non-shared resource.
                download();
            }
        });

        //底部“收藏”点击
        llCollect.visible(View.VISIBLE);
        tvCollection.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                // Refreshes the star from the current state before any request is made.
                updateCollect();
                // The branch follows the current collected flag. The local flag flips only on
                // success, but the UI is refreshed and the message is shown either way.
                if (!resource.isCollected()) {
                    ServiceFactory.of($).statsService().trackEvent("201", "点击秘籍页面收藏");

                    $.openLoading();
                    collectApi.addCollection(resource, new ResultCallback() {
                        @Override
                        public void onResult(ApiResponse response) {
                            if (response.isSuccess()) {
                                resource.setCollected(true);
                            }
                            updateCollect();
                            $.closeLoading();
                            $.toast(response.getMessage());
                        }
                    });
                } else {
                    ServiceFactory.of($).statsService().trackEvent("205", "点击秘籍页面移除收藏");

                    $.openLoading();
                    // Removal is keyed by id, while adding passes the whole resource.
                    collectApi.removeCollection(resource.getId(), new ResultCallback() {
                        @Override
                        public void onResult(ApiResponse response) {
                            if (response.isSuccess()) {
                                resource.setCollected(false);
                            }
                            updateCollect();
                            $.closeLoading();
                            $.toast(response.getMessage());
                        }
                    });
                }
            }
        });

        //发送秘籍点击
        llShare.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                ServiceFactory.of($).statsService().trackEvent("202", "点击秘籍页面分享");
                // onInit hides the share row, yet this handler is still bound to it.
                ServiceFactory.of($).shareService().share(resource, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        $.toast(response.getMessage());
                    }
                });
            }
        });

    }

    //异步加载页面数据
    void loadData(final boolean autoDownload) {
        $.openLoading();
        ServiceFactory.of($).resourceService().loadDetail(getId(), new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isSuccess()) {
                    // The indicator is closed only on success. On failure the screen finishes
                    // after the toast.
                    $.closeLoading();
                    resource = response.getData(ArticleDetail.class);
                    resource.attach($);
                    inView();

                    // True only when called after a successful buy. onResume passes false.
                    if (autoDownload) {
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
    protected void onResume() {
        // Runs after the first init and on every return to the screen, for example when coming
        // back from coin exchange, so the price and purchase state are refreshed.
        super.onResume();
        //刷新秘籍信息
        loadData(false);
    }

    //将数据绑定到窗口
    void inView() {
        // Skips binding when the response arrives after the screen has started finishing.
        if (isFinishing()) return;

        ivPic.loadImageFadeIn(resource.getRoundImage());
        tvTitle.text(resource.getTitle());

        //收藏状态
        updateCollect();

        //作者
        if (resource.getAuthor() != null) {
            tvAuthor.text(resource.getAuthor().getName());
        }
        UserInfo userInfo = null;

        AppConfig config = ServiceFactory.of($).appInfoService().getConfig();

        // For example, 12 hits shows as 12 followed by the download-count text.
        tvDownloadCount.text(resource.getHits() + "人下载");

        //未购买的付费秘籍显示所需资源币
        if (resource.isShared()) {
            // A shared item shows its readCount price. Otherwise it shows free in review mode and
            // purchased outside review mode.
            tvConsume.text(resource.getReadCount() + "资源币");
        } else if (config != null && config.isReview()) {
            tvConsume.text("免费下载");
        } else {
            tvConsume.text("已购买");
        }

        //底部立即下载按钮

        tvDownload.text("下载资源");
        rlDownload.visible(View.VISIBLE);


        //审核模式直接下载
        if (config != null && config.isReview()) {
            tvKtVip.text("下载后即可使用资源");
        } else {
            //检查是VIP的还是普通的
            if (resource.getCommentCount() == 0) {//免费的
                // A commentCount of 0 is treated as having no VIP price, and the generic VIP
                // prompt is shown.
                tvKtVip.text("开通VIP后免费下载 >");
                bindVipEvent();
            } else {//付费的
                // The user info is fetched only in this branch. A null value is treated the same
                // as a non-VIP user.
                userInfo = ServiceFactory.of($).accountService().getUserInfo();
                if (userInfo == null || !userInfo.isVip()) { //没有登录，或者不是VIP
                    tvKtVip.text("开通VIP后仅需" + resource.getCommentCount() + "资源币 >");
                    bindVipEvent();
                } else {
                    // For a VIP user on a shared item, the readCount price set above is replaced
                    // with the commentCount price, matching the coin amount confirmed at purchase.
                    // Example: with commentCount 3 and readCount 8, a VIP user sees 3 coins.
                    if (resource.isShared()) {
                        tvConsume.text(resource.getCommentCount() + "资源币");
                    } else {
                        tvConsume.text("已购买");
                    }
                    tvKtVip.text("已开通VIP 享受特惠价");
                }
            }
        }

        // Click handlers are attached only here, so they exist only after a successful load.
        initEvent();

        //html文件内容
        String html = $.assetsFile("detail.html");
        // String.replace substitutes every {CONTENT} occurrence in the template with the resource
        // content.
        html = html.replace("{CONTENT}", resource.getContent());

        //加载html到webview中
        wvResourceDetail.webResponsive();//全平台响应式高度及宽度
        // The JS interface is exposed to the page under the JsBridge.NAME identifier.
        wvResourceDetail.webJSInterface(ServiceFactory.of($).jsInterface(), JsBridge.NAME); //设置与JS交互接口
        wvResourceDetail.webLoadHtml(html);
    }

    /**
     * 更新收藏ui显示
     */
    void updateCollect() {
        // Dereferences resource, so it must run after a load. Its callers are inView and handlers
        // that are bound only after a load.
        if (resource.isCollected()) {
            ivCollection.image(R.mipmap.icon_star_collect_full);
            tvCollection.text("已收藏");
        } else {
            tvCollection.text("收藏");
            ivCollection.image(R.mipmap.icon_star_collect);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the ids used for trackPageStart in onInit.
        ServiceFactory.of($).statsService().trackPageEnd("200", "进入秘籍页面");
    }
}
