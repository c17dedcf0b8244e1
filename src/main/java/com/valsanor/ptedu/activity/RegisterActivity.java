/*
 * Registration screen. Tapping register first hides the keyboard and requires the agreement
 * checkbox to be ticked. It then sends the form to the account service and, on success, logs in
 * with the same username and password before closing. A loading indicator is opened once the
 * agreement check passes and is closed on every result path. Other taps open the login screen,
 * open either privacy page, or hide the agreement prompt.
 */
package com.valsanor.ptedu.activity;

import android.view.View;
import android.widget.CheckBox;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.app.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

public class RegisterActivity  extends AppRatingActivity {

    @MQBindElement(R.id.cb_agree)
    GoldInfoElement agreeCheckBox;

    @MQBindElement(R.id.textView1)
    GoldInfoElement tipView;

    @MQBindElement(R.id.ll_form_box)
    GoldInfoElement formBox;

    /**
     * Prompt that is shown only when register is tapped while the checkbox is unticked; a tap on
     * the checkbox or on the tip text hides it again.
     */
    @MQBindElement(R.id.gouxuantongyi)
    GoldInfoElement agreementBox;

    @MQBindElement(R.id.rl_privacy)
    GoldInfoElement privacyLayout;

    @MQBindElement(R.id.btn_register)
    GoldInfoElement registerButton;

    @MQBindElement(R.id.et_username)
    GoldInfoElement usernameInput;

    @MQBindElement(R.id.et_nickname)
    GoldInfoElement nicknameInput;

    @MQBindElement(R.id.et_password)
    GoldInfoElement passwordInput;

    @MQBindElement(R.id.et_repassword)
    GoldInfoElement repasswordInput;

    @MQBindElement(R.id.rule)
    GoldInfoElement ruleView;

    @MQBindElement(R.id.user)
    GoldInfoElement userLink;

    AccountService repository;

    /**
     * Launches this screen through the hosting activity, which must be obtainable as a
     * BaseNavActivity.
     */
    public static void open(MQManager $) {

        $.getActivity(BaseNavActivity.class).startActivityAnimate(RegisterActivity.class);
    }

    @Override
    protected void onInit() {

        // The register and login calls below depend on this service, so onInit must run before any
        // click can fire.
        repository = ApiFactory.of($).account();

        showNavBar("", true);

        getNavBar().setRightText("登录");
        // The right-hand "登录" button closes registration and opens the login screen in its place.
        getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                finish();
                LoginActivity.start($.getActivity(BaseNavActivity.class));
            }
        });

        // The privacy links start visible and the agreement prompt starts hidden; the prompt
        // appears only after a failed register tap.
        privacyLayout.visible(View.VISIBLE);
        agreementBox.visible(View.GONE);

        registerButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // The keyboard is hidden before the agreement check, so it also closes when the
                // tap is rejected.
                $.inputHide(formBox);

                // Registration requires the agreement to be accepted first.
                if (!agreeCheckBox.toView(CheckBox.class).isChecked()) {

                    agreementBox.visible(View.VISIBLE);

                    return;
                }

                // From this point every callback path must call closeLoading, or the indicator
                // stays on screen.
                openLoading();

                String username = usernameInput.text();
                String password = passwordInput.text();
                String repassword = repasswordInput.text();
                String nickname = nicknameInput.text();

                // Nothing is checked locally: the raw field values, including both password
                // entries, go to the server, whose response alone decides success.
                repository.register(username, password, repassword, nickname, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse apiResponse) {

                        if(apiResponse.isSuccess()) {

                            // Logs in automatically with the credentials just registered, which
                            // the callbacks capture as effectively final locals.
                            repository.login(username, password, new ResponseCallback() {
                                @Override
                                public void onResult(ApiResponse apiResponse) {

                                    // The screen closes only when login succeeds. After a login
                                    // failure the message is shown and the user stays on this
                                    // screen, even though registration already succeeded.
                                    if(apiResponse.isSuccess()) {
                                        finish();
                                    } else {
                                        $.toast(apiResponse.getMessage());
                                    }

                                    closeLoading();
                                }
                            });
                        } else {
                            // Closes the indicator before the failure toast; on the login path it
                            // is closed after finish or after the toast.
                            closeLoading();

                            $.toast(apiResponse.getMessage());
                        }
                    }
                });
            }
        });

        ruleView.click(element -> {
            ApiFactory.of($).appInfo().showAppPrivacy();
        });

        userLink.click(element -> {
            ApiFactory.of($).appInfo().showUserPrivacy();
        });

        // Tapping the tip text hides the prompt and forwards a click to the checkbox, so the label
        // acts as part of it.
        tipView.click(element -> {
            agreementBox.visible(View.GONE);
            agreeCheckBox.click();
        });

        agreeCheckBox.click(element -> {
            agreementBox.visible(View.GONE);
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_register;
    }
}
