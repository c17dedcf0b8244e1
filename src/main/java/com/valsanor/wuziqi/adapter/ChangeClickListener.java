/*
 * Handles a tap on one reward item's exchange button. It logs a click event chosen by the item's
 * action, then opens a confirm dialog whose OK and cancel listeners depend on the adapter's
 * vipList flag. The adapter and item are kept in fields so the dialog listeners, and the result
 * callbacks behind them, can reach the manager, the coin service and the clicked row's action.
 */
package com.valsanor.wuziqi.adapter;

import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.model.RewardItem;

import m.query.main.MQElement;

class ChangeClickListener implements MQElement.MQOnClickListener {
    final CoinChangeAdapter adapter;
    ChangeClickListener(CoinChangeAdapter adapter, RewardItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    final RewardItem item;

    @Override
    public void onClick(MQElement e) {

        // Each action string is checked on its own, with no else. An action that matches none of
        // the nine listed values logs no click event but still reaches the confirm dialog below.
        // getAction() must not return null, or equals throws here.
        if(item.getAction().equals("buy_vip_7")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("601","点击兑换VIP7天");
        }

        if(item.getAction().equals("buy_vip_30")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("602","点击兑换VIP1个月");
        }

        if(item.getAction().equals("buy_vip_90")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("603","点击兑换VIP3个月");
        }

        if(item.getAction().equals("buy_vip_365")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("604","点击兑换VIP1年");
        }

        if(item.getAction().equals("download_coin_1")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("609","点击兑换1个下载币");
        }

        if(item.getAction().equals("download_coin_6")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("610","点击兑换6个下载币");
        }

        if(item.getAction().equals("download_coin_13")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("611","点击兑换13个下载币");
        }

        if(item.getAction().equals("download_coin_30")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("612","点击兑换30个下载币");
        }

        if(item.getAction().equals("download_coin_50")) {
            ServiceFactory.of(adapter.$).statsService().trackEvent("613","点击兑换50个下载币");
        }

        if(adapter.vipList) {
            // Math.abs shows the cost without its sign, so a coin value of -30 or 30 both read as
            // 30 in the prompt. Both branches build the same message; only the listener pair
            // differs.
            adapter.$.confirm("确定要消耗" + Math.abs(item.getCoin()) + "金币，" + item.getName() + "吗？", new ConfirmOkListener(this), new ConfirmCancelListener(this));
        } else {
            adapter.$.confirm("确定要消耗" + Math.abs(item.getCoin()) + "金币，" + item.getName() + "吗？", new PurchaseConfirmListener(this), new PurchaseCancelListener(this));
        }

    }
}
