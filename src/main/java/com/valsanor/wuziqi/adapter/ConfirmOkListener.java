/*
 * OK listener for the VIP confirm dialog. It opens loading, calls exchangeVip with the clicked
 * item's action, and passes itself to ExchangeCallback, which closes that loading.
 */
package com.valsanor.wuziqi.adapter;

import m.query.module.alert.MQAlert;

class ConfirmOkListener implements MQAlert.MQOnClickListener {
    final ChangeClickListener changeListener;
    ConfirmOkListener(ChangeClickListener changeListener) {
        this.changeListener = changeListener;
    }
    @Override
    public void onClick() {
        changeListener.adapter.$.openLoading();
        changeListener.adapter.coinService.exchangeVip(changeListener.item.getAction(), new ExchangeCallback(this));

    }
}
