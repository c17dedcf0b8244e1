/*
 * WeChat callback activity. A message request from WeChat relaunches this app through its launcher
 * intent, and a show request displays the attached app extension info as a toast.
 */
package com.valsanor.ptedu.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        // Uses the package's own launcher intent, so the app opens at its normal entry screen.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            WXMediaMessage.IMediaObject obj = msg.mediaObject;
            // Only WXAppExtendObject payloads are handled; any other media type, or a null
            // message, is ignored.
            if (obj != null && (obj instanceof WXAppExtendObject)) {
                WXAppExtendObject appdata = (WXAppExtendObject) obj;
                Toast.makeText(this, appdata.extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
