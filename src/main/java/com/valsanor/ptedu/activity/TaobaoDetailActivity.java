/*
 * Shows a product post fetched by the intent id and sends the user to its link in a browser.
 * onInit hides the overlay and makes it absorb taps, sets the title and loads once. A successful
 * load records a hit and renders image, title, view count and the buy button. Buy shows the
 * overlay before opening the link, and onResume hides it again.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class TaobaoDetailActivity extends BaseNavActivity {
    @MQBindElement(R.id.iv_image)
    GoldInfoElement coverImage;

    @MQBindElement(R.id.tv_titile)
    GoldInfoElement titleText;

    @MQBindElement(R.id.tv_click)
    GoldInfoElement clickText;

    @MQBindElement(R.id.rl_taobao_loading)
    GoldInfoElement loadingLayout;

    @MQBindElement(R.id.tv_buy)
    GoldInfoElement buyButton;

    Post taobaoDetail;

    public static void start(BaseNavActivity activity, String id) {
        Intent intent = new Intent(activity, TaobaoDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        activity.startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    void inView() {
        coverImage.loadImageFadeIn(taobaoDetail.getImage());
        titleText.text(taobaoDetail.getTitle());
        clickText.text("浏览量 " + taobaoDetail.getHits() + "次");

        // The link is captured once per render, and the buy handler uses that copy.
        final String link = taobaoDetail.getLink();
        buyButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement clickedElement) {
                // The overlay stays until the page resumes from the shop.
                loadingLayout.visible(View.VISIBLE);
                ApiFactory.of($).appInfo().openBrowser(link);
            }
        });
    }

    void loadData() {
        $.openLoading();

        // The id is read once and reused for the fetch and the hit.
        final String id = getId();

        ApiFactory.of($).article().getArticleDetail(id, true, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isSuccess()) {
                    // A hit is recorded only after a successful fetch, and this screen always
                    // requests a refresh.
                    ApiFactory.of($).article().addHit(id);

                    $.closeLoading();

                    taobaoDetail = response.getData(Post.class);

                    taobaoDetail.setManager($);

                    inView();
                } else {
                    $.toast(response.getMessage());

                    finish();
                }
            }
        });
    }

    @Override
    protected void onInit() {
        loadingLayout.visible(View.GONE);
        // Registering a click handler makes the overlay take taps, so controls beneath it cannot
        // be pressed while it shows.
        loadingLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement clickedElement) {

            }
        });

        showNavBar("商品详情", true);

        // Data is loaded once at creation, not on each resume as the other detail screens do.
        loadData();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs on the first resume, where the overlay is already hidden.
        loadingLayout.visible(View.GONE);
    }
}
