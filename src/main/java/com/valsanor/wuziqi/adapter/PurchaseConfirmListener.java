/*
 * OK listener for the confirm dialog shown when vipList is false. It holds the ChangeClickListener
 * so that PurchaseCallback can reach the adapter's manager and coin service and the chosen item's
 * action.
 */
package com.valsanor.wuziqi.adapter;

import m.query.module.alert.MQAlert;

class PurchaseConfirmListener implements MQAlert.MQOnClickListener {
    final ChangeClickListener changeListener;
    PurchaseConfirmListener(ChangeClickListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onClick() {
        // Same flow as ConfirmOkListener but through exchangeDownloadScore; PurchaseCallback closes
        // the loading.
        changeListener.adapter.$.openLoading();
        changeListener.adapter.coinService.exchangeDownloadScore(changeListener.item.getAction(), new PurchaseCallback(this));
    }
}
