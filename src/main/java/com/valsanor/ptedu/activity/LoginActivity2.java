/*
 * Runs the login screen, which accepts credentials only after the agreement checkbox is ticked and
 * hands them to the account service from ApiFactory. A successful response closes the screen, and
 * a failed one shows the server message as a toast. Both register entry points, the nav bar text
 * and the register button, finish this screen before they open registration. The agreement tip
 * starts hidden, appears on a login attempt with the box unticked, and hides again when the
 * checkbox or the title text is tapped.
 */
package com.valsanor.ptedu.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mob.MobSDK;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.app.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LoginActivity2 extends AppRatingActivity {

    @MQBindElement(R.id.ll_form_box)
    GoldInfoElement formBox;//表单的顶层布局
    @MQBindElement(R.id.et_username)
    GoldInfoElement usernameInput;//用户名输入框
    @MQBindElement(R.id.et_password)
    GoldInfoElement passwordInput;//密码输入框
    @MQBindElement(R.id.btn_login)
    GoldInfoElement loginButton;//登录按钮

    @MQBindElement(R.id.cb_agree)
    GoldInfoElement agreeCheckBox;//同意协议CheckBox
    @MQBindElement(R.id.textView1)
    GoldInfoElement titleText;

    @MQBindElement(R.id.user)
    GoldInfoElement userView;//协议

    @MQBindElement(R.id.rl_privacy)
    GoldInfoElement privacyLayout;
    @MQBindElement(R.id.rule)
    GoldInfoElement ruleView;
    @MQBindElement(R.id.gouxuantongyi)
    GoldInfoElement agreeTipView;

    @MQBindElement(R.id.btn_regist)
    GoldInfoElement registerButton;//注册按钮

    AccountService loginService;

    @Override
    protected int onLayout() {
        return (R.layout.activity_login_v1);
    }

    @Override
    protected void onInit() {
        MobSDK.submitPolicyGrantResult(true,null);

        showNavBar("", true);
        // With SOFT_INPUT_ADJUST_NOTHING the keyboard covers the window without resizing or
        // panning it, so the form layout stays where it is while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getNavBar().setRightText("注册");
        getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
               // finish() comes before opening registration, so this screen leaves the back stack
               // and back from registration does not return here. The register button below
               // follows the same order.
               finish();
               RegisterActivity.open($);
            }
        });
        // The privacy row is shown, but the tip stays hidden until a login attempt is made with
        // the box unticked.
        privacyLayout.visible(View.VISIBLE);
        agreeTipView.visible(View.GONE);

        // The service is fetched once here and reused by every tap of the login button.
        loginService = ApiFactory.of($).account();
        loginButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // This guard stops the request before any input is read, and shows the tip
                // instead.
                if (!agreeCheckBox.toView(CheckBox.class).isChecked()) {
                    agreeTipView.visible(View.VISIBLE);
                    return;
                }
                // The fields are passed on without any check, so empty text reaches the service
                // unchanged.
                String un = usernameInput.text();

                String pw = passwordInput.text();
                // The keyboard is hidden before the loading overlay opens, so it does not sit over
                // the overlay.
                $.inputHide(formBox);
                openLoading();
                loginService.login(un, pw, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        // Loading is closed before the result is checked, so the overlay goes away
                        // on both success and failure.
                        closeLoading();
                        if (response.isSuccess()) {
                            // 成功
                            finish();
                        } else {
                            // 错误揭示
                            $.toast(response.getMessage());
                        }
                    }
                });
            }
        });
        registerButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                finish();
                RegisterActivity.open($);
            }
        });

        ruleView.click((element)->{
           ApiFactory.of($).appInfo().showAppPrivacy();
        });
        userView.click((element)->{
            ApiFactory.of($).appInfo().showUserPrivacy();
        });

        // Tapping the title clicks the checkbox for the user, so the label works as part of the
        // checkbox's tap target.
        titleText.click((element)->{
            agreeTipView.visible(View.GONE);
            agreeCheckBox.click();
        });
        agreeCheckBox.click((element)->{
            agreeTipView.visible(View.GONE);
        });
    }

}
