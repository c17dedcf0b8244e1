/*
 * Opens the share sheet for an article or for the app itself, and turns the share outcome into
 * callback results. Both methods fill a OnekeyShare with a title, links, text and an image, then
 * show it on the manager's context. Article shares pass their outcome to ShareListener. App shares
 * map completion to a message, and map both error and cancel to failures, so a caller sees a
 * cancelled share as a failure.
 */
package com.valsanor.ptedu.api.service.impl;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.ShareService;
import com.valsanor.ptedu.model2.Post;

import java.util.HashMap;

import m.query.main.MQManager;

public class ShareServiceImpl extends BaseApi implements ShareService {

    public ShareServiceImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void shareArticle(Post article, final ResponseCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(article.getTitle());
        // The detail-page URL from getDetailPageUrl is used as both the title link and the share link.
        oks.setTitleUrl(article.getDetailPageUrl());
        oks.setUrl(article.getDetailPageUrl());
        oks.setText(article.getDescription());
        // The article share's result handling lives in ShareListener, which receives this service
        // and the caller's callback.
        oks.setCallback(new ShareListener(this, callback));
        oks.setImageUrl(article.getImage());
        oks.setComment(article.getDescription());
        oks.show(manager.getContext());
    }

    @Override
    public void shareApp(final ResponseCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        // The title and text come from string resources, so the app share needs no network data.
        oks.setTitle(manager.stringResId(R.string.shape_app_title));
        // The link is formatted with 0 by default. For logged-in users their uid
        // replaces that 0.
        String url = manager.util().str().format(ApiUrls.sharePageUrl, 0);
        if (ApiFactory.of(manager).account().isLoggedIn()) {
            // The uid fills the same slot the 0 did, so logged-in and logged-out links differ only
            // there.
            url = manager.util().str().format(ApiUrls.sharePageUrl, ApiFactory.of(manager).account().getUserInfo().getUid());
        }
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setText(manager.stringResId(R.string.shape_app_desp));
        // Each of the three outcomes produces exactly one callback call.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                callbackMessage(callback, "分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                callbackFailure(callback, "分享出错");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                callbackFailure(callback, "取消分享");
            }
        });
        oks.setImageUrl("http://res.example/upload/20191101/11bbaf17267792ad095f21af70e25991.png");
        oks.show(manager.getContext());
    }
}
