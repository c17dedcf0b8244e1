package com.valsanor.ptedu.api.service.impl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.valsanor.ptedu.activity.CustomerServiceActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.listener.ChatService;
import com.valsanor.ptedu.model2.AppConfig;

import m.query.main.MQManager;

/**
 * Customer service: showCustomerService opens its screen, whose QQ and WeChat rows call
 * contactByQq and contactByWechat.
 */
public class ChatServiceImpl extends BaseApi implements ChatService {

    public ChatServiceImpl(MQManager manager) {
        super(manager);
    }

    /**
     * Copies the service WeChat account and opens WeChat, where the user adds it as a friend.
     */
    @Override
    public void contactByWechat() {
        AppConfig appConfig = ApiFactory.of(manager).appInfo().getConfig();
        manager.clipboardText(appConfig.getServiceWechat());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            manager.getActivity().startActivity(intent);
            manager.toast("客服微信号已复制，请在微信中添加好友");
        } catch (ActivityNotFoundException e) {
            manager.toast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Opens a QQ chat with the service QQ.
     */
    @Override
    public void contactByQq() {
        AppConfig appConfig = ApiFactory.of(manager).appInfo().getConfig();
        try {
            manager.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + appConfig.getServiceQq())));
        } catch (ActivityNotFoundException e) {
            manager.toast("检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }

    @Override
    public void showCustomerService() {
        CustomerServiceActivity.open(manager);
    }
}
