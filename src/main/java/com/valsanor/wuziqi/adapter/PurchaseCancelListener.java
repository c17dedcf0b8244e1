/*
 * Cancel listener for the download-score confirm dialog. Its click does nothing, so no loading
 * opens and no service runs.
 */
package com.valsanor.wuziqi.adapter;

import m.query.module.alert.MQAlert;

class PurchaseCancelListener implements MQAlert.MQOnClickListener {
    final ChangeClickListener changeListener;
    PurchaseCancelListener(ChangeClickListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onClick() {

    }
}
