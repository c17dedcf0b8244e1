package com.valsanor.wuziqi.activity;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.callback.StateCallback;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

/**
 * 客服联系
 */
public class CustomerServiceActivity extends RatingBaseActivity {

    //<editor-fold desc="StaticMethod" >
    public static void open(MQManager $) {
        $.getActivity(BaseActivity.class).startActivityAnimate(CustomerServiceActivity.class);
    }
    //</editor-fold>

    //<editor-fold desc="ViewField" >
    @MQBindElement(R.id.rl_action_connect_qqkefu)
    UiElement rlQqKefu;
    @MQBindElement(R.id.tv_qq)
    UiElement tvQq;
    @MQBindElement(R.id.rl_action_weixin)
    UiElement rlWeixin;
    @MQBindElement(R.id.tv_weixin)
    UiElement tvWeixin;
    //</editor-fold>

    StateCallback contactService;
    @Override
    protected int onLayout() {
        return R.layout.activity_service_customer;
    }

    @Override
    protected void onInit() {
        showNavBar("联系客服", true);
        contactService=ServiceFactory.of($).customerService();
        AppConfig appConfig = ServiceFactory.of($).app().getConfig();
        tvQq.text(appConfig.getServiceQq());
        tvWeixin.text(appConfig.getServiceWechat());
        rlQqKefu.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                contactService.onPause();

            }
        });
        rlWeixin.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                contactService.onStart();
            }
        });
    }
}
