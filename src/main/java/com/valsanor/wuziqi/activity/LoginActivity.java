/*
 * Runs a two-step account screen. The next button asks the account service whether the typed
 * account exists, then reveals the second step: an existing account gets only the password field,
 * and a new one also gets the nickname and repeat-password fields. The auth button either logs in,
 * or registers and then logs in with the same account and password. A successful login records a
 * stats event and finishes the activity; failures show the server message and keep the screen
 * open.
 */
package com.valsanor.wuziqi.activity;

import android.view.View;
import android.widget.EditText;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.api.ApiResponse;
import com.valsanor.wuziqi.core.api.callback.ResultCallback;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LoginActivity extends RatingBaseActivity {

    /**
     * Starts LoginActivity2, not this class, with the base activity's animated start.
     */
    public static void launch(BaseActivity activity) {
        activity.startActivityAnimate(LoginActivity2.class);
    }

    AccountService userService;

    @MQBindElement(R.id.tv_next_button)
    UiElement nextButton;

    @MQBindElement(R.id.et_user_account)
    UiElement accountInput;

    @MQBindElement(R.id.et_user_password)
    UiElement passwordInput;

    @MQBindElement(R.id.et_user_repassword)
    UiElement repasswordInput;

    @MQBindElement(R.id.et_user_nickname)
    UiElement nicknameInput;

    @MQBindElement(R.id.tv_auth)
    UiElement authButton;

    @MQBindElement(R.id.ll_next)
    UiElement nextLayout;

    @MQBindElement(R.id.rl_next_button)
    UiElement nextButtonLayout;

    @MQBindElement(R.id.ll_nickname)
    UiElement nicknameLayout;
    @MQBindElement(R.id.ll_repassword)
    UiElement repasswordLayout;

    /**
     * Result of the last account check, which the auth button reads. It is false until a check
     * succeeds, so pressing auth before that takes the register path.
     */
    boolean registered;

    /**
     * Opens its own loading dialog and closes it on both outcomes, which also covers the dialog
     * that the register path left open.
     */
    void login(final String account, final String password) {
        $.openLoading();
        userService.login(account, password, new ResultCallback() {
            @Override
            public void onResponse(ApiResponse resp) {
                if (resp.isSuccess()) {
                    ServiceFactory.of($).statsService().trackEvent("6", "登录成功");
                    finish();
                } else {
                    $.toast(resp.getMessage());
                }
                $.closeLoading();
            }
        });
    }

    @Override
    protected void onInit() {
        userService = ServiceFactory.of($).accountService();

        showNavBar("", true);

        nextButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement mqElement) {
                // Each press checks the account again; once a check succeeds, the next button is
                // hidden and the second step is shown.
                final String account = accountInput.text();

                $.openLoading();
                ServiceFactory.of($).accountService().checkAccountExists(account, new ResultCallback() {
                    @Override
                    public void onResponse(ApiResponse resp) {
                        $.closeLoading();
                        if (resp.isSuccess()) {
                            nextButtonLayout.visible(View.GONE);
                            nextLayout.visible(View.VISIBLE);

                            // The response data is read as a Boolean, where true means the account
                            // is already registered.
                            registered = resp.getData(Boolean.class);
                            if (registered) {
                                nicknameLayout.visible(View.GONE);
                                passwordInput.toView(EditText.class).setHint("请输入密码");
                                repasswordLayout.visible(View.GONE);
                                $.toast("请输入您的密码");
                            } else {
                                // A new account needs a nickname and a repeated password, and both
                                // are passed to register.
                                $.alert("首次绑定账号需要设置昵称和密码，请确认后继续。");
                                passwordInput.toView(EditText.class).setHint("请设置绑定密码");
                                nicknameLayout.visible(View.VISIBLE);
                                repasswordLayout.visible(View.VISIBLE);
                            }
                        } else {
                            $.toast(resp.getMessage());
                        }
                    }
                });
            }
        });

        authButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement mqElement) {
                final String account = accountInput.text();
                final String password = passwordInput.text();
                if (registered) {
                    login(account, password);
                } else {
                    $.openLoading();
                    // The loading dialog stays open when register succeeds, because login opens
                    // its own dialog and closes it in its callback.
                    final String repassword = repasswordInput.text();
                    final String nickname = nicknameInput.text();
                    userService.register(account, password, repassword, nickname, new ResultCallback() {
                        @Override
                        public void onResponse(ApiResponse resp) {
                            if (resp.isSuccess()) {
                                ServiceFactory.of($).statsService().trackEvent("5", "注册成功");
                                login(account, password);
                            } else {
                                $.closeLoading();
                                $.toast(resp.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.activity_login;
    }
}
