/*
 * Shows a product-style article by id. onInit hides the overlay, shows the nav bar and loads the
 * item once; a successful load records a hit, attaches the item to this page's query helper, and
 * fills in the image, title and view count. The buy button shows a full-screen overlay and opens
 * the item's link in an external browser, and onResume hides the overlay when the user comes back.
 * If the load fails, the server message is shown and the screen closes.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ApiResponse;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.model.Article;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

/**
 * 商品详情
 */
public class TaoDetailActivity extends RatingBaseActivity {

    @MQBindElement(R.id.iv_image)
    UiElement imageView;

    @MQBindElement(R.id.tv_click)
    UiElement clickView;

    @MQBindElement(R.id.tv_titile)
    UiElement titleView;

    @MQBindElement(R.id.rl_taobao_loading)
    UiElement loadingLayout;

    @MQBindElement(R.id.tv_buy)
    UiElement buyView;

    Article goods;

    public static void launch(BaseActivity context, String articleId) {
        Intent intent = new Intent(context, TaoDetailActivity.class);
        intent.putExtra("KEY_ID", articleId);
        context.startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    @Override
    protected void onInit() {
        loadingLayout.visible(View.GONE);
        // The empty click listener makes the overlay take all taps, so views under it can't be
        // pressed while it is shown.
        loadingLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {

            }
        });

        showNavBar("商品详情", true);

        // Loaded once here rather than in onResume, so returning from the browser does not fetch
        // the item again.
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        loadingLayout.visible(View.GONE);

    }

    void loadData() {

        $.openLoading();

        // Final so the callback can send the same id to addHit.
        final String id = getId();

        ServiceFactory.of($).articleService()
                .loadArticle(id, true, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse result) {

                        // The hit is counted only after a successful load, whereas the article
                        // detail screen counts it when created.
                        if (result.isSuccess()) {
                            ServiceFactory
                                    .of($)
                                    .articleService()
                                    .addHit(
                                            id
                                    );

                            $.closeLoading();

                            goods = result
                                    .getData(Article.class);

                            // attach runs before inView reads the item's fields.
                            goods.attach($);

                            inView();
                        } else {
                            $.toast(
                                    result.getMessage()
                            );

                            finish();
                        }

                    }
                });

    }

    void inView() {

        imageView
                .loadImageFadeIn(
                        goods.getImage()
                );

        titleView
                .text(
                        goods.getTitle()
                );

        // Example: 12 hits gives "浏览量 12次".
        clickView
                .text(
                        "浏览量 " + goods.getHits() +
                                "次"
                );

        // The link is captured when the item is rendered, so the click opens the link of the item
        // that was loaded.
        final String link = goods.getLink();
        buyView.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                // The overlay stays until the page resumes from the shop.
                loadingLayout.visible(View.VISIBLE);
                ServiceFactory.of($).appInfoService().openInBrowser(link);
            }
        });

    }

}
