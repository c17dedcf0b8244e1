/*
 * Runs a two-step account flow. The next button asks the server whether the account exists, then
 * shows the password section and sets needsPassword from the reply. For an existing account the
 * auth button logs in at once; otherwise it shows the nickname and repeat-password fields,
 * registers, and on success logs in with the same credentials. A successful login logs an
 * analytics event and closes the page, while failures show the server message.
 */
package com.valsanor.ptedu.activity;

import android.view.View;
import android.widget.EditText;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LoginActivity extends AppRatingActivity {

    @MQBindElement(R.id.tv_next_button) GoldInfoElement nextButton;

    @MQBindElement(R.id.ll_next) GoldInfoElement nextLayout;

    @MQBindElement(R.id.rl_next_button) GoldInfoElement nextButtonLayout;

    @MQBindElement(R.id.et_user_account) GoldInfoElement accountInput;

    @MQBindElement(R.id.ll_nickname) GoldInfoElement nicknameLayout;

    @MQBindElement(R.id.ll_repassword) GoldInfoElement repasswordLayout;

    @MQBindElement(R.id.tv_auth) GoldInfoElement authButton;

    @MQBindElement(R.id.et_user_password) GoldInfoElement passwordInput;

    @MQBindElement(R.id.et_user_repassword) GoldInfoElement repasswordInput;

    @MQBindElement(R.id.et_user_nickname) GoldInfoElement nicknameInput;

    /**
     * Holds the Boolean from checkUserExists; true means the account exists and only a password is
     * needed. It stays false until the first successful check, so pressing auth before that takes
     * the register path.
     */
    boolean needsPassword;

    AccountService userManager;

    public static void start(BaseNavActivity activity) {
        activity.startActivityAnimate(LoginActivity2.class);
    }

    void login(String account, String password) {
        $.openLoading();

        // The loading overlay opened above is closed in this callback on both success and failure.
        this.userManager.login(account, password, new ResponseCallback() {

            @Override
            public void onResult(ApiResponse response) {
                if (response.isSuccess()) {
                    // 登录成功
                    ApiFactory.of($).analytics().onEvent("6", "登录成功");
                    finish();
                } else {
                    $.toast(response.getMessage());
                }

                $.closeLoading();
            }
        });
    }

    @Override
    protected void onInit() {
        this.userManager = ApiFactory.of($).account();
        showNavBar("", true);

        nextButton.click(new MQElement.MQOnClickListener() {

            @Override
            public void onClick(MQElement element) {
                final String account = accountInput.text();
                $.openLoading();

                ApiFactory.of($).account().checkUserExists(account, new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        $.closeLoading();
                        if (response.isSuccess()) {
                            nextButtonLayout.visible(View.GONE);
                            nextLayout.visible(View.VISIBLE);
                            // Existing accounts hide the nickname and repeat-password fields; new
                            // accounts show them after an alert saying that binding needs a
                            // nickname and password.
                            needsPassword = response.getData(Boolean.class);
                            if (needsPassword) {
                                nicknameLayout.visible(View.GONE);
                                passwordInput.toView(EditText.class).setHint("请输入密码");
                                repasswordLayout.visible(View.GONE);
                                $.toast("请输入您的密码");
                            } else {
                                $.alert("首次绑定账号需要设置昵称和密码，请确认后继续。");
                                passwordInput.toView(EditText.class).setHint("请设置绑定密码");
                                nicknameLayout.visible(View.VISIBLE);
                                repasswordLayout.visible(View.VISIBLE);
                            }
                        } else {
                            $.toast(response.getMessage());
                        }
                    }
                });
            }
        });

        authButton.click(new MQElement.MQOnClickListener() {

            @Override
            public void onClick(MQElement element) {
                final String account = accountInput.text();
                final String password = passwordInput.text();

                if (needsPassword) {
                    login(account, password);
                } else {
                    // On success this overlay stays up, because login opens its own and closes it
                    // when done; on failure it is closed here.
                    $.openLoading();
                    String repassword = repasswordInput.text();
                    String nickname = nicknameInput.text();

                    userManager.register(account, password, repassword, nickname, new ResponseCallback() {

                        @Override
                        public void onResult(ApiResponse response) {
                            if (response.isSuccess()) {
                                // 注册成功
                                ApiFactory.of($).analytics().onEvent("5", "注册成功");
                                // Registration is followed by a login with the account and
                                // password the user typed.
                                login(account, password);
                            } else {
                                $.closeLoading();
                                $.toast(response.getMessage());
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
