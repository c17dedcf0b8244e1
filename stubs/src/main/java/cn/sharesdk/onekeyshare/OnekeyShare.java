// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, the share sheet. This build has no
// share platform (the SDK and its app keys are not part of it), so show() reports an error to the
// callback and shares nothing; the content setters have no platform to hand their values to.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private String title;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setUrl(String url) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setComment(String comment) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) {
            callback.onError(null, Platform.ACTION_SHARE, new IllegalStateException("no share platform in this build to share \"" + title + "\""));
        }
    }
}
