/*
 * Shows the recharge options in a three-column grid under the user's gold info. onInit starts page
 * tracking, hides the header's recharge button, and loads the list. On success it binds a
 * RechargeAdapter; on failure it shows the message and closes the page. onInit also registers a
 * handler for the event that CoinOrderActivity fires after a successful payment, so the gold info
 * in the header reloads after a purchase.
 */
package com.valsanor.wuziqi.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.callback.CoinService;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.RechargeAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;

public class CoinRechargeActivity extends RatingBaseActivity {

    @MQBindElement(R.id.rv_recharge_gold)
    UiElement rechargeRecycler;
    @MQBindElement(R.id.giv_user)
    UiElement userInfoView;
    RechargeAdapter rechargeAdapter;
    CoinService coinRepository;

    public static void openCoinRecharge(BaseActivity activity) {
        activity.startActivityAnimate(CoinRechargeActivity.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceFactory.of($).statsService().trackPageEnd("700", "进入充值页面");
    }

    @Override
    protected void onInit() {
        ServiceFactory.of($).statsService().trackPageStart("700", "进入充值页面");

        showNavBar("金币充值", true);

        coinRepository = ServiceFactory.of($).coinService();

        userInfoView.goldInfoView().hideButtonRecharge();

        $.openLoading();
        // The options come from loadDownloadScoreList, the same call CoinExchangeActivity uses for
        // its download-score list.
        coinRepository.loadDownloadScoreList(response -> {
            $.closeLoading();
            if (response.isSuccess()) {
                rechargeAdapter = new RechargeAdapter($);
                rechargeAdapter.setDataSource(response.getData(List.class));
                rechargeRecycler.toView(RecyclerView.class).setAdapter(rechargeAdapter);
                // With 3 columns, 7 options fill rows of 3, 3 and 1.
                GridLayoutManager gridLayoutManager = new GridLayoutManager($.getContext(), 3);
                rechargeRecycler.toView(RecyclerView.class).setLayoutManager(gridLayoutManager);
                rechargeRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            } else {
                $.toast(response.getMessage());
                finish();
            }
        });

        // The event name must match, character for character, the string that CoinOrderActivity
        // passes to fireEvent, or the reload never runs.
        $.setEvent("CoinRechargeActivityGoldInfoReload", e -> userInfoView.goldInfoView().reload());
    }


    @Override
    protected int onLayout() {
        return R.layout.activity_coin_recharge;
    }


}
