/*
 * Lists the recharge options in a three-column grid below the user's gold info, with that view's
 * own recharge button hidden. The options come from one coin-service request; a failed request
 * toasts and closes the screen. `onInit` also registers "CoinRechargeActivityGoldInfoReload",
 * which `CoinOrderActivity` fires after a paid order, so the balance shown here reloads when the
 * user comes back. Analytics page id "700" is started in `onInit` and ended in `onDestroy`.
 */
package com.valsanor.ptedu.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.CoinService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.adapter.RechargeAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQEventManager;

public class CoinRechargeActivity extends AppRatingActivity {

    public static void start(BaseNavActivity activity) {
        activity.startActivityAnimate(CoinRechargeActivity.class);
    }

    /**
     * Assigned in `onInit` before any request is made.
     */
    CoinService coinService;
    @MQBindElement(R.id.giv_user)
    GoldInfoElement userInfoView;

    @MQBindElement(R.id.rv_recharge_gold)
    GoldInfoElement goldRecyclerView;
    RechargeAdapter goldAdapter;

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_recharge;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiFactory.of($).analytics().onPageEnd("700", "进入充值页面");
    }

    @Override
    protected void onInit() {
        ApiFactory.of($).analytics().onPageStart("700", "进入充值页面");

        showNavBar("金币充值", true);

        coinService = ApiFactory.of($).coin();

        userInfoView.goldInfo().hideButtonRecharge();

        $.openLoading();
        coinService.getRechargeTypes(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (!response.isSuccess()) {
                    $.toast(response.getMessage());
                    finish();
                    return;
                }
                // A new adapter is built per successful response; the raw list from the response
                // is handed to it without element checks.
                goldAdapter = new RechargeAdapter($);
                goldAdapter.setDataSource(response.getData(List.class));
                goldRecyclerView.toView(RecyclerView.class).setAdapter(goldAdapter);
                // A span count of 3 lays the recharge options out three per row.
                GridLayoutManager layoutManager = new GridLayoutManager($.getContext(), 3);
                goldRecyclerView.toView(RecyclerView.class).setLayoutManager(layoutManager);
                // Turning nested scrolling off stops the RecyclerView from dispatching nested
                // scroll events to its parent.
                goldRecyclerView.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            }
        });
        // Registered whether or not the recharge-type request succeeds. It reloads only the gold
        // info view, not the list of options.
        $.setEvent("CoinRechargeActivityGoldInfoReload", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {
                userInfoView.goldInfo().reload();
            }
        });
    }
}
