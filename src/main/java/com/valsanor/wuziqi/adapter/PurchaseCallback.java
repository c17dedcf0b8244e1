/*
 * Finishes the download-score exchange started by PurchaseConfirmListener. It closes the loading
 * that listener opened and reloads gold only when the call succeeded and the host is a
 * CoinExchangeActivity. It toasts the response message in every case and, unlike ExchangeCallback,
 * logs no success event.
 */
package com.valsanor.wuziqi.adapter;

import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.activity.CoinExchangeActivity;

class PurchaseCallback implements ResultCallback {
    final PurchaseConfirmListener purchaseListener;
    PurchaseCallback(PurchaseConfirmListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onResult(ActionResult response) {
        purchaseListener.changeListener.adapter.$.closeLoading();
        if (response.isSuccess() && purchaseListener.changeListener.adapter.$.getActivity() instanceof CoinExchangeActivity) {
            purchaseListener.changeListener.adapter.$.getActivity(CoinExchangeActivity.class).reloadGoldInfo();
        }

        purchaseListener.changeListener.adapter.$.toast(response.getMessage());
    }
}
