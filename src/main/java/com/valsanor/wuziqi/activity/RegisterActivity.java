/*
 * Account registration screen. The register button hides the keyboard and requires the agreement
 * checkbox to be ticked, otherwise it shows a tip. It then registers with the four form values. On
 * success it immediately logs in with the same account and password and finishes when that login
 * succeeds. The loading indicator spans both network calls and is closed on every outcome. The nav
 * bar's login text replaces this screen with the login screen. The two privacy links open the app
 * and user privacy pages, and tapping the agreement text forwards a click to the checkbox.
 */
package com.valsanor.wuziqi.activity;

import android.view.View;
import android.widget.CheckBox;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ApiResponse;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

/**
 * 账号注册
 */
public class RegisterActivity extends RatingBaseActivity {

    //<editor-fold desc="StaticMethod" >
    public static void open(MQManager $) {
        // The caller's manager must resolve to a BaseActivity host.
        $.getActivity(BaseActivity.class).startActivityAnimate(RegisterActivity.class);
    }
    //</editor-fold>

    //<editor-fold desc="ViewField" >
    @MQBindElement(R.id.rl_privacy)
    UiElement privacyLayout;
    @MQBindElement(R.id.user)
    UiElement userView;
    @MQBindElement(R.id.rule)
    UiElement ruleView;
    @MQBindElement(R.id.ll_form_box)
    UiElement formBox;
    @MQBindElement(R.id.cb_agree)
    UiElement agreeCheckBox;
    @MQBindElement(R.id.textView1)
    UiElement agreeTextView;
    @MQBindElement(R.id.et_username)
    UiElement usernameInput;
    @MQBindElement(R.id.et_nickname)
    UiElement nicknameInput;
    @MQBindElement(R.id.et_password)
    UiElement passwordInput;
    @MQBindElement(R.id.et_repassword)
    UiElement repasswordInput;
    @MQBindElement(R.id.btn_register)
    UiElement registerButton;
    @MQBindElement(R.id.gouxuantongyi)
    UiElement agreeTipView;
    //</editor-fold>

    //<editor-fold desc="IocField" >
    AccountService accountApi;
    //</editor-fold>

    @Override
    protected int onLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onInit() {
        accountApi = ServiceFactory.of($).accountService();
        // The title is empty and a back button is shown.
        showNavBar("", true);

        //标题栏右侧“登录”按钮
        getNavBar().setRightText("登录");
        getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                // Finishing first keeps the register screen from remaining under the login screen.
                finish();
                LoginActivity.launch($.getActivity(BaseActivity.class));
            }
        });


        // The privacy row is forced visible and the agreement tip starts hidden. The tip only
        // appears after a blocked register attempt.
        privacyLayout.visible(View.VISIBLE);

        agreeTipView.visible(View.GONE);

        //注册按钮
        registerButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                // The keyboard is hidden before the agreement check, so it closes even when
                // registration is blocked.
                $.inputHide(formBox);
                // The agreement gate runs before openLoading. Returning here therefore leaves no
                // loading indicator to close.
                if (!agreeCheckBox.toView(CheckBox.class).isChecked()) {
                    agreeTipView.visible(View.VISIBLE);
                    return;
                }

                openLoading();

                //注册账号密码
                final String account = usernameInput.text();
                // The account (above) and the password are final because the nested login callback
                // reuses them after registration.
                final String password = passwordInput.text();
                String rePassword = repasswordInput.text();
                String nickName = nicknameInput.text();
                // The four field values are passed as typed, with no client-side checks in this
                // method.
                accountApi.register(account, password, rePassword, nickName, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if (response.isSuccess()) {
                            //登录用户
                            accountApi.login(account, password, new ResultCallback() {
                                @Override
                                public void onResult(ApiResponse response) {
                                    // If login fails after a successful registration, the screen
                                    // stays open and shows the server message. On success the
                                    // screen closes.
                                    if (response.isSuccess()) finish();
                                    else $.toast(response.getMessage());
                                    // Closed after both login outcomes, so the indicator opened
                                    // before register ends only here or in the failure branch
                                    // below.
                                    closeLoading();
                                }
                            });
                        } else {
                            // Registration failed: the indicator is closed and the message is
                            // shown, and login is never attempted.
                            closeLoading();
                            $.toast(response.getMessage());
                        }
                    }
                });
            }
        });
        // Both links call the app info service directly and track nothing.
        ruleView.click(self -> ServiceFactory.of($).appInfoService().showAppPrivacy());
        userView.click(self -> ServiceFactory.of($).appInfoService().showUserPrivacy());

        // Tapping the agreement label hides the tip and forwards a click to the checkbox element.
        agreeTextView.click(self -> {
            agreeTipView.visible(View.GONE);
            agreeCheckBox.click();
        });

        // Any tap on the checkbox hides the tip, whatever its resulting checked state.
        agreeCheckBox.click(self -> {
            agreeTipView.visible(View.GONE);

        });
    }

}
