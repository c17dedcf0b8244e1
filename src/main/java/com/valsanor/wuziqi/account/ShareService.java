package com.valsanor.wuziqi.account;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.config.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;
import com.valsanor.wuziqi.callback.BoardCallback;
import com.valsanor.wuziqi.model.Article;

import java.util.HashMap;

import m.query.main.MQManager;

public class ShareService extends HttpBase implements BoardCallback {

    public ShareService(MQManager manager) {
        super(manager);
    }

    @Override
    public void onBoardLoaded(Article article, final ResultCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(article.getTitle());
        // The action text is used as both the title link and the share link.
        oks.setTitleUrl(article.getActionText());
        oks.setUrl(article.getActionText());
        oks.setText(article.getExcerpt());
        // Article shares go through ShareListener, which reports the "share_article" task before
        // any message reaches the callback.
        oks.setCallback(new ShareListener(this, callback));
        oks.setImageUrl(article.getImage());
        oks.setComment(article.getExcerpt());
        oks.show(manager.getContext());
    }

    @Override
    public void onBoardCleared(final ResultCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(manager.stringResId(R.string.shape_app_title));
        // The link is formatted with 0 by default. For connected users the player's excerpt
        // replaces that 0.
        String url = manager.util().str().format(ApiUrls.SHARE_APP_URL, 0);
        if (ServiceFactory.of(manager).requestService().isConnected()) {
            url = manager.util().str().format(ApiUrls.SHARE_APP_URL, ServiceFactory.of(manager).requestService().getPlayer().getExcerpt());
        }
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setText(manager.stringResId(R.string.shape_app_desp));
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // App shares only show a message. No task is reported, unlike article shares.
                deliverMessage(callback, "分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                deliverError(callback, "分享出错");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Cancelling takes the error path, the same as a failed share.
                deliverError(callback, "取消分享");
            }
        });
        oks.setImageUrl("http://res.example/upload/20191101/11bbaf17267792ad095f21af70e25991.png");
        oks.show(manager.getContext());
    }
}
