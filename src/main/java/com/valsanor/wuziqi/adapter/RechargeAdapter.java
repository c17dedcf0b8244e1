/*
 * Shows ShopItem rows for coin recharge and turns a tap on a row into an order. The tap logs an
 * event for known recharge actions, opens loading, and asks the coin service to create an order
 * for the item's action. The result callback closes loading, then either opens CoinOrderActivity
 * with the new order id or toasts the failure message. Every call goes through the manager `$` the
 * adapter was built with.
 */
package com.valsanor.wuziqi.adapter;

import android.widget.ImageView;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.model.Order;
import com.valsanor.wuziqi.model.ShopItem;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.activity.BaseActivity;
import com.valsanor.wuziqi.activity.CoinOrderActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class RechargeAdapter extends MQRecyclerViewAdapter<RechargeAdapter.RechargeHolder, ShopItem> {
    @Override
    public int onLayout() {
        return R.layout.adapter_coin_recharge;
    }

    public RechargeAdapter(MQManager $) {
        super($);
    }


    public static class RechargeHolder extends MQRecyclerViewHolder{
        @MQBindElement(R.id.tv_coin)
        UiElement tvCoin;
        @MQBindElement(R.id.tv_title)
        UiElement tvTitle;
        @MQBindElement(R.id.iv_image)
        UiElement ivImage;
        @MQBindElement(R.id.rl_action)
        UiElement rlAction;

        protected RechargeHolder() {
            super(null);
        }
    }

    @Override
    public void onBind(RechargeHolder holder, int index, ShopItem item) {
        // A plus sign is put in front of the value, so a coin value of 60 shows as "+60"; a
        // negative value would show both signs, for example "+-5".
        holder.tvCoin.text("+" + item.getCoin());
        holder.tvTitle.text(item.getName());
        $.element(holder.ivImage.toView(ImageView.class)).loadImageFadeIn(item.getImage());

        // The anonymous listener captures the item passed to this bind, so a tap acts on the item
        // bound when the listener was set.
        holder.rlAction.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {

                // Action strings are matched one by one. An unmatched action skips tracking but
                // still creates an order.
                if(item.getAction().equals("recharge_gold_6")) {
                    ServiceFactory.of($).statsService().trackEvent("702","点击充值6元");
                }

                if(item.getAction().equals("recharge_gold_12")) {
                    ServiceFactory.of($).statsService().trackEvent("703","点击充值12元");
                }

                if(item.getAction().equals("recharge_gold_18")) {
                    ServiceFactory.of($).statsService().trackEvent("704","点击充值18元");
                }

                if(item.getAction().equals("recharge_gold_25")) {
                    ServiceFactory.of($).statsService().trackEvent("705","点击充值25元");
                }

                if(item.getAction().equals("recharge_gold_30")) {
                    ServiceFactory.of($).statsService().trackEvent("706","点击充值30元");
                }

                // Loading opens before the asynchronous createOrder call and closes at the start
                // of its callback on both outcomes.
                $.openLoading();

                ServiceFactory.of($).coinService().createOrder(item.getAction(), new ResultCallback() {
                    @Override
                    public void onResult(ActionResult response) {
                        $.closeLoading();
                        if (response.isSuccess()) {
                            // On success the response data is read as an Order and only its order
                            // id is passed on. The host is fetched as a BaseActivity for the start
                            // call.
                            CoinOrderActivity.start($.getActivity(BaseActivity.class),response.getData(Order.class).getOrderId());
                        } else {
                            $.toast(response.getMessage());
                        }
                    }
                });
            }
        });
    }
}
