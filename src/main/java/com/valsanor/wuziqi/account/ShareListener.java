package com.valsanor.wuziqi.account;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;

import java.util.HashMap;

/**
 * On completion the message waits for the task result. Errors and cancels are reported at once as
 * errors.
 */
class ShareListener implements PlatformActionListener {

    final ShareService service;
    final ResultCallback callback;

    ShareListener(ShareService service, ResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The callback gets no message here. ShareRewardListener delivers it once the task call
        // returns.
        ServiceFactory.of(service.manager).fileService().completeTask("share_article",
                new ShareRewardListener(this));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        service.deliverError(callback, "分享出错");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        service.deliverError(callback, "取消分享");
    }
}
