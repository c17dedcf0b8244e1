/*
 * Lists Reward recharge packages and starts a payment order when one is tapped. Binding fills the
 * coin amount, name and image. A tap logs a click event for known action strings, then asks the
 * coin API to create an order for the reward's action behind a loading overlay. A successful
 * response is read as an Order whose id opens CoinOrderActivity, while a failure only shows the
 * server message.
 */
package com.valsanor.ptedu.adapter;

import android.widget.ImageView;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.CoinOrderActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Order;
import com.valsanor.ptedu.model2.Reward;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class RechargeAdapter extends MQRecyclerViewAdapter<RechargeAdapter.RechargeHolder, Reward> {
    @Override
    public int onLayout() {
        return R.layout.adapter_coin_recharge;
    }

    public RechargeAdapter(MQManager mq) {
        super(mq);
    }

    @Override
    public void onBind(RechargeHolder holder, int index, final Reward reward) {
        // The amount is prefixed with a plus sign, so a coin of 60 shows as +60.
        holder.tvCoin.text("+" + reward.getCoin());
        holder.tvTitle.text(reward.getName());
        // The bound element is unwrapped to its ImageView and rewrapped with $.element before the
        // image is loaded into it.
        ImageView imageView = holder.ivImage.toView(ImageView.class);
        $.element(imageView).loadImageFadeIn(reward.getImage());
        holder.rlAction.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {

                // An action string with no matching branch logs no click event but still creates
                // an order.
                if (reward.getAction().equals("recharge_gold_6")) {
                    ApiFactory.of($).analytics().onEvent("702", "点击充值6元");
                }
                if (reward.getAction().equals("recharge_gold_12")) {
                    ApiFactory.of($).analytics().onEvent("703", "点击充值12元");
                }
                if (reward.getAction().equals("recharge_gold_18")) {
                    ApiFactory.of($).analytics().onEvent("704", "点击充值18元");
                }
                if (reward.getAction().equals("recharge_gold_25")) {
                    ApiFactory.of($).analytics().onEvent("705", "点击充值25元");
                }
                if (reward.getAction().equals("recharge_gold_30")) {
                    ApiFactory.of($).analytics().onEvent("706", "点击充值30元");
                }


                $.openLoading();
                ApiFactory.of($).coin().createCoinOrder(reward.getAction(), new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        $.closeLoading();
                        // closeLoading runs before the check, so the overlay clears on both
                        // outcomes.
                        if (response.isSuccess()) {
                            Order order = response.getData(Order.class);
                            // The host must be a BaseNavActivity, since the order screen is
                            // started from it.
                            CoinOrderActivity.start($.getActivity(BaseNavActivity.class), order.getOrderId());
                        } else {
                            $.toast(response.getMessage());
                        }
                    }
                });
            }
        });
    }

    public static class RechargeHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.tv_coin)
        GoldInfoElement tvCoin;

        @MQBindElement(R.id.iv_image)
        GoldInfoElement ivImage;

        @MQBindElement(R.id.tv_title)
        GoldInfoElement tvTitle;

        @MQBindElement(R.id.rl_action)
        GoldInfoElement rlAction;

        protected RechargeHolder() {
            super(null);
        }
    }
}
