/*
 * Coin exchange screen; openIfVip opens it only after the login check passes. onInit records an
 * analytics page-start, which onDestroy pairs with a page-end, and shows the user's coin panel. It
 * then fires two independent requests, one filling the VIP exchange list and one the
 * download-score list, each with its own adapter. The panel's load listener sets the VIP expiry
 * text each time the panel loads a session.
 */
package com.valsanor.ptedu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.CoinExchangeAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.listener.CoinService;
import com.valsanor.ptedu.main.view.GoldInfoView;
import com.valsanor.ptedu.model2.Session;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;

public class CoinChangeActivity extends AppRatingActivity {

    @MQBindElement(R.id.giv_user)
    GoldInfoElement userInfoView;

    @MQBindElement(R.id.rv_change_vip)
    GoldInfoElement changeVipView;

    @MQBindElement(R.id.tv_vip_due)
    GoldInfoElement vipDueView;

    @MQBindElement(R.id.rv_change_download_score)
    GoldInfoElement downloadScoreView;

    CoinService coinService;
    /**
     * Built with true for the VIP exchange list and false for the download-score list.
     */
    CoinExchangeAdapter vipAdapter;
    CoinExchangeAdapter downloadAdapter;

    /**
     * Opens the page only when checkLogin() returns true; otherwise checkLogin() opens the login page.
     */
    public static void openIfVip(BaseNavActivity activity){
        boolean v = ApiFactory.of(MQManager.instence(activity)).account().checkLogin();
        if(v)
        activity.startActivityAnimate(CoinChangeActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Page id "600" and its label match the onPageStart call in onInit, so the analytics start
        // and end events pair up.
        ApiFactory.of($).analytics().onPageEnd("600", "进入金币兑换页面");
    }

    /**
     * Reloads the coin panel, after which its load listener updates the VIP expiry text again.
     */
    public void reloadGoldInfo() {
        userInfoView.goldInfo().reload();
    }

    @Override
    protected void onInit() {

        ApiFactory.of($).analytics().onPageStart("600", "进入金币兑换页面");

        showNavBar("金币兑换", true);

        coinService = ApiFactory.of($).coin();

        userInfoView.goldInfo().showUserInfo();
        userInfoView.goldInfo().hideButtonChange();

        userInfoView.goldInfo().setOnLoadListener(new GoldInfoView.LoadListener() {
            @Override
            public void onLoad(Session session) {
                // A null session or a non-VIP user clears the expiry text, so a previous value is
                // not left on screen.
                if (session != null && session.getUserInfo().isVip()) {
                    vipDueView.text("（VIP到期时间：" + session.getUserInfo().getVipDatetime() + "）");
                } else {
                    vipDueView.text("");
                }
            }
        });

        // One overlay is shared by both requests below, and each callback closes it when it
        // answers.
        $.openLoading();

        coinService.getCoinConsumes(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (response.isSuccess()) {
                    vipAdapter = new CoinExchangeAdapter($, true);
                    vipAdapter.setDataSource(response.getData(List.class));
                    changeVipView.toView(RecyclerView.class).setAdapter(vipAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                    changeVipView.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    // Nested scrolling is turned off so the list scrolls with the enclosing page
                    // rather than on its own; the download list below does the same.
                    changeVipView.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    // If either list fails, the server message is shown and the screen closes.
                    $.toast(response.getMessage());
                    finish();
                }
            }
        });

        coinService.getCoinChanges(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (response.isSuccess()) {
                    downloadAdapter = new CoinExchangeAdapter($, false);
                    downloadAdapter.setDataSource(response.getData(List.class));
                    downloadScoreView.toView(RecyclerView.class).setAdapter(downloadAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                    downloadScoreView.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    downloadScoreView.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    $.toast(response.getMessage());
                    finish();
                }
            }
        });
    }
}
