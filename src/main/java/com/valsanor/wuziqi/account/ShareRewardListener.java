package com.valsanor.wuziqi.account;

import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;

class ShareRewardListener implements ResultCallback {

    final ShareListener listener;

    ShareRewardListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * The share itself already succeeded, so both branches deliver a message and never an error. A
     * failed task only drops the coin mention.
     */
    @Override
    public void onResult(ActionResult result) {
        if (result.isSuccess()) {
            listener.service.deliverMessage(listener.callback, "分享成功，金币已奉上，请查收！");
        } else {
            listener.service.deliverMessage(listener.callback, "分享成功！");
        }
    }
}
