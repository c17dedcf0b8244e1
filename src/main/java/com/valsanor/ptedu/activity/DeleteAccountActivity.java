/*
 * Lets a logged-in user delete their account by entering an account and password. Tapping the nav
 * bar's "提交" text opens a confirmation dialog, and only its confirm button sends the request. On
 * success the local session is logged out and the screen closes; on failure the server message is
 * shown and the form stays open. `open` starts this screen only when the account service reports a
 * login.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.module.alert.MQAlert;

public class DeleteAccountActivity extends AppRatingActivity {

    /**
     * Returns silently when no one is logged in. `hasPending` holds the login check, nothing else.
     * The activity behind `$` must be a `BaseNavActivity`, because that is the type the screen is
     * started from.
     */
    public static void open(MQManager $) {

        boolean hasPending = ApiFactory.of($).account().isLoggedIn();
        if (!hasPending) {
            return;
        }
        Intent intent = new Intent($.getContext(), DeleteAccountActivity.class);
        $.getActivity(BaseNavActivity.class).startActivityAnimate(intent);
    }

    AccountService accountService;
    @MQBindElement(R.id.et_account)
    GoldInfoElement accountInput;

    @MQBindElement(R.id.et_password)
    GoldInfoElement passwordInput;

    @Override
    protected void onInit() {

        accountService = ApiFactory.of($).account();

        showNavBar("注销账号", true);
        getNavBar().setRightText("提交");

        getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                $.confirm("注销后账号无法恢复，确定要注销账号吗？",
                        new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                $.openLoading();
                                // Both fields are read when the dialog is confirmed, not when "提交"
                                // is tapped. They are sent as typed, with no local check for empty
                                // values.
                                final String account = accountInput.text();
                                final String password = passwordInput.text();
                                accountService.deleteAccount(account, password, new ResponseCallback() {
                                    @Override
                                    public void onResult(ApiResponse response) {
                                        $.closeLoading();
                                        if (response.isSuccess()) {
                                            // Logs out only after the server confirms the
                                            // deletion, and before `finish`, so the session is
                                            // cleared by the time the screen closes.
                                            accountService.logout();
                                            finish();
                                        } else {
                                            $.toast(response.getMessage());
                                        }
                                    }
                                });
                            }
                        },
                        new MQAlert.MQOnClickListener() {
                            // The cancel listener does nothing, so dismissing the dialog leaves
                            // the typed values in place.
                            @Override
                            public void onClick() {
                            }
                        }
                );
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_delete_account;
    }
}
