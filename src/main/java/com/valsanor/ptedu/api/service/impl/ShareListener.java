/*
 * Reacts to the result of a ShareSDK share: completion submits a "share_article" task through the
 * API and hands the reply to ShareRewardListener, while errors and cancellations report failure to
 * the caller's callback via the service.
 */
package com.valsanor.ptedu.api.service.impl;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {

    final ShareServiceImpl service;
    final ResponseCallback callback;

    ShareListener(ShareServiceImpl service, ResponseCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The caller hears nothing here; ShareRewardListener answers once the task request
        // returns.
        ApiFactory.of(service.manager).task().doTask("share_article",
                new ShareRewardListener(this));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        service.callbackFailure(callback, "分享出错");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        service.callbackFailure(callback, "取消分享");
    }
}
