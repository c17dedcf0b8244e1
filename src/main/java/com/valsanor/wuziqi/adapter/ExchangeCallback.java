/*
 * Finishes the exchange started by ConfirmOkListener and reaches the manager and the item through
 * the okListener.changeListener.adapter chain. Loading is closed first because ConfirmOkListener
 * opened it before the service call. The toast comes last and runs on both success and failure.
 */
package com.valsanor.wuziqi.adapter;

import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.activity.CoinExchangeActivity;

/**
 * Result of a VIP exchange. It closes loading, logs one success event per known
 * action, refreshes gold, and always toasts the response message.
 */
class ExchangeCallback implements ResultCallback {
    final ConfirmOkListener okListener;
    ExchangeCallback(ConfirmOkListener okListener) {
        this.okListener = okListener;
    }
    @Override
    public void onResult(ActionResult response) {
        okListener.changeListener.adapter.$.closeLoading();
        // On failure all tracking and the gold reload are skipped; only the toast below runs,
        // showing the service's message.
        if (response.isSuccess()) {

            // Each action is tested on its own, with no else, so an action outside these nine logs
            // no success event but still refreshes gold. Success ids follow the click ids in
            // ChangeClickListener: for example, buy_vip_7 logs 601 on the tap and 605 here.
            if(okListener.changeListener.item.getAction().equals("buy_vip_7")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("605","成功兑换VIP7天");
            }

            if(okListener.changeListener.item.getAction().equals("buy_vip_30")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("606","成功兑换VIP1个月");
            }

            if(okListener.changeListener.item.getAction().equals("buy_vip_90")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("607","成功兑换VIP3个月");
            }

            if(okListener.changeListener.item.getAction().equals("buy_vip_365")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("608","成功兑换VIP1年");
            }

            if(okListener.changeListener.item.getAction().equals("download_coin_1")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("614","成功兑换1个下载币");
            }

            if(okListener.changeListener.item.getAction().equals("download_coin_6")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("615","成功兑换6个下载币");
            }

            if(okListener.changeListener.item.getAction().equals("download_coin_13")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("616","成功兑换13个下载币");
            }

            if(okListener.changeListener.item.getAction().equals("download_coin_30")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("617","成功兑换30个下载币");
            }

            if(okListener.changeListener.item.getAction().equals("download_coin_50")) {
                ServiceFactory.of(okListener.changeListener.adapter.$).statsService().trackEvent("618","成功兑换50个下载币");
            }

            // The instanceof test guards the typed getActivity call. A host of any other type gets
            // no reload but still sees the toast.
            if (okListener.changeListener.adapter.$.getActivity() instanceof CoinExchangeActivity) {
                okListener.changeListener.adapter.$.getActivity(CoinExchangeActivity.class).reloadGoldInfo();
            }
        }

        okListener.changeListener.adapter.$.toast(response.getMessage());
    }
}
