/*
 * Login screen that blocks the login request until a privacy-agreement checkbox is ticked, then
 * hands the credentials to the account service. onInit wires all the listeners once. The login
 * button checks the box, hides the keyboard, shows a loading overlay and calls login. Its callback
 * closes the overlay and either finishes the screen or toasts the server message. The nav bar's
 * right text and the register button both leave for registration, and the two policy links open
 * the app's privacy pages.
 */
package com.valsanor.wuziqi.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mob.MobSDK;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.response.ApiResponse;
import com.valsanor.wuziqi.core.response.callback.ResultCallback;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LoginActivity2 extends RatingBaseActivity {


    @MQBindElement(R.id.rule)
    UiElement rule;

    @MQBindElement(R.id.user)
    UiElement user;

    @MQBindElement(R.id.gouxuantongyi)
    UiElement agreeTip;

    @MQBindElement(R.id.rl_privacy)
    UiElement privacyLayout;

    @MQBindElement(R.id.ll_form_box)
    UiElement formBox;

    @MQBindElement(R.id.btn_regist)
    UiElement registerButton;

    @MQBindElement(R.id.et_username)
    UiElement usernameInput;
    @MQBindElement(R.id.et_password)
    UiElement passwordInput;
    @MQBindElement(R.id.btn_login)
    UiElement loginButton;
    @MQBindElement(R.id.cb_agree)
    UiElement agreeCheckBox;
    @MQBindElement(R.id.textView1)
    UiElement titleText;

    /**
     * Assigned in onInit before the login listener is registered, so the login handler never sees
     * it unset.
     */
    AccountService userRepo;

    @Override
    protected void onInit() {

        // Reports the privacy-policy grant result as true, with no callback, each time the screen
        // initialises.
        MobSDK.submitPolicyGrantResult(true, null);


        showNavBar("", true);

        // Keeps the layout from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        getNavBar().setRightText("注册");
        getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {
                // finish() does not end this method, so the registration screen still opens, and
                // the login screen does not stay on the back stack.
                finish();
                RegisterActivity.open($);
            }
        });

        privacyLayout.visible(View.VISIBLE);
        // The agreement tip starts hidden and is shown only by a blocked login attempt.
        agreeTip.visible(View.GONE);

        userRepo = ServiceFactory.of($).accountService();
        loginButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {
                boolean agree = agreeCheckBox.toView(CheckBox.class).isChecked();
                // An unchecked box shows the tip and returns before the inputs are read or any
                // request is made.
                if (!agree) {
                    agreeTip.visible(View.VISIBLE);
                    return;
                }

                String username = usernameInput.text();
                String password = passwordInput.text();

                $.inputHide(formBox);
                openLoading();

                userRepo.login(username, password, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        // Closed before branching, so the overlay goes away on both success and
                        // failure.
                        closeLoading();

                        if (response.isSuccess()) {
                            finish();
                        } else {
                            // On failure the screen stays open, so the user can retry.
                            $.toast(response.getMessage());
                        }
                    }
                });
            }
        });

        registerButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {
                finish();
                RegisterActivity.open($);
            }
        });

        rule.click(e -> {
            ServiceFactory.of($).appInfoService().showAppPrivacy();
        });

        user.click(e -> {
            ServiceFactory.of($).appInfoService().showUserPrivacy();
        });

        titleText.click(e -> {
            agreeTip.visible(View.GONE);
            // Hides the tip first, then calls click() on the checkbox element, so the title text
            // serves as a second tap target for the agreement.
            agreeCheckBox.click();
        });

        agreeCheckBox.click(e -> {
            agreeTip.visible(View.GONE);
        });

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_login_v1;
    }
}
