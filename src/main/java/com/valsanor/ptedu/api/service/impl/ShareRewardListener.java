/*
 * Turns the share-task reply into the caller's message: the share itself already succeeded, so
 * both outcomes report success, and only a successful task adds the coin-reward text.
 */
package com.valsanor.ptedu.api.service.impl;

import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;

class ShareRewardListener implements ResponseCallback {

    final ShareListener listener;

    ShareRewardListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ApiResponse result) {
        if (result.isSuccess()) {
            listener.service.callbackMessage(listener.callback, "分享成功，金币已奉上，请查收！");
        } else {
            listener.service.callbackMessage(listener.callback, "分享成功！");
        }
    }
}
