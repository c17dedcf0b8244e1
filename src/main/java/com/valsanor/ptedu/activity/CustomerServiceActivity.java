/*
 * Shows the customer-service contact screen: on init it reads the service QQ and WeChat values
 * from the app config returned through ApiFactory and puts them in two text views. Tapping the QQ
 * row or the WeChat row hands off to the matching contact method of the chat service. The static
 * open starts the screen, with animation, from the hosting navigation activity.
 */
package com.valsanor.ptedu.activity;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.ChatService;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.app.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

/**
 * 客服联系
 */
public class CustomerServiceActivity extends AppRatingActivity {

    //<editor-fold desc="StaticMethod" >
    public static void open(MQManager $) {
        // The caller's manager must resolve to a BaseNavActivity host, because that host starts
        // the new screen.
        $.getActivity(BaseNavActivity.class).startActivityAnimate(CustomerServiceActivity.class);
    }
    //</editor-fold>

    //<editor-fold desc="ViewField" >
    @MQBindElement(R.id.rl_action_connect_qqkefu)
    GoldInfoElement rlQqKefu;
    @MQBindElement(R.id.tv_qq)
    GoldInfoElement tvQq;
    @MQBindElement(R.id.rl_action_weixin)
    GoldInfoElement rlWeixin;
    @MQBindElement(R.id.tv_weixin)
    GoldInfoElement tvWeixin;
    //</editor-fold>

    ChatService contactService;
    @Override
    protected int onLayout() {
        return R.layout.activity_service_customer;
    }

    @Override
    protected void onInit() {
        showNavBar("联系客服", true);
        // The chat service is stored before the click listeners are attached, because both
        // handlers dereference this field when tapped.
        contactService=ApiFactory.of($).chat();
        // The config is read synchronously here and used straight away to fill both contact
        // labels.
        AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
        tvQq.text(appConfig.getServiceQq());
        tvWeixin.text(appConfig.getServiceWechat());
        rlQqKefu.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                contactService.contactByQq();

            }
        });
        rlWeixin.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                contactService.contactByWechat();
            }
        });
    }
}
