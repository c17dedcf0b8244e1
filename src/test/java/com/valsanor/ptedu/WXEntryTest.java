/*
 * Builds WXEntryActivity from an explicit intent and calls its two WeChat request callbacks
 * directly. A message request must start a launcher intent for MainActivity. A show request toasts
 * only the extInfo of an app-extend media object; a message without a media object, or a null
 * message, shows nothing.
 */
package com.valsanor.ptedu;

import android.content.Intent;

import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryTest extends AppTest {

    @Test
    public void wechatMessages() {
        Intent fromWechat = new Intent().setClassName("com.valsanor.ptedu", WXEntryActivity.class.getName());
        // Checks that the manifest declares the entry activity under this package name before
        // building it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWechat, 0));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();

        // a message request relaunches the app
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        Intent relaunch = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, relaunch.getAction());
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

        // a shown message toasts its app data only
        WXMediaMessage message = new WXMediaMessage();
        entry.onShowMessageFromWXReq(message);
        entry.onShowMessageFromWXReq(null);
        // Neither the empty message nor null produced a toast, so the later toast text can only
        // come from the app data.
        assertNull(ShadowToast.getLatestToast());
        WXAppExtendObject data = new WXAppExtendObject();
        data.extInfo = "lesson_3";
        message.mediaObject = data;
        entry.onShowMessageFromWXReq(message);
        assertEquals("lesson_3", ShadowToast.getTextOfLatestToast());
    }
}
