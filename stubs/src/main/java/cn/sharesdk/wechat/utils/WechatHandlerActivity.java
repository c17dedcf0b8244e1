// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity, the activity WeChat opens
// to hand its requests to the app. Without the WeChat SDK no request can be read, so it closes at
// once and calls neither hook.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
