/*
 * Cancel listener for the VIP confirm dialog. Its click does nothing, so dismissing the dialog
 * opens no loading and calls no service.
 */
package com.valsanor.wuziqi.adapter;

import m.query.module.alert.MQAlert;

class ConfirmCancelListener implements MQAlert.MQOnClickListener {
    final ChangeClickListener changeListener;
    ConfirmCancelListener(ChangeClickListener changeListener) {
        this.changeListener = changeListener;
    }
    @Override
    public void onClick() {

    }
}
