/*
 * Lets a user delete their account after typing the account and password and confirming. open
 * starts the screen only when checkLogin returns true; otherwise it does nothing. The nav bar's
 * right text acts as submit and opens a confirm dialog. Confirming reads both fields and calls
 * deleteAccount; success logs out and closes the screen, and failure toasts the server message.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.api.ApiResponse;
import com.valsanor.wuziqi.core.api.callback.ResultCallback;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.module.alert.MQAlert;

public class DeleteAccountActivity extends RatingBaseActivity {

    public static void open(MQManager $) {

        if (ServiceFactory.of($).accountService().checkLogin()) {

            Intent intent = new Intent($.getContext(), DeleteAccountActivity.class);
            // open takes a manager rather than an activity, so it gets the hosting
            // RatingBaseActivity to run the animated start.
            $.getActivity(RatingBaseActivity.class).startActivityAnimate(intent);

        }
    }

    @MQBindElement(R.id.et_account)
    UiElement accountInput;
    @MQBindElement(R.id.et_password)
    UiElement passwordInput;

    AccountService accountRepository;

    @Override
    protected int onLayout() {

        return R.layout.activity_delete_account;

    }

    @Override
    protected void onInit() {

        // Must be assigned before the submit handler can fire, since the confirm callback uses it.
        accountRepository = ServiceFactory
                .of($)
                .accountService();

        showNavBar("注销账号", true);
        getNavBar()
                .setRightText("提交");
        getNavBar()
                .setRightTextClickListener(new MQElement.MQOnClickListener() {

                    @Override
                    public void onClick(MQElement element) {

                        $.confirm("注销后账号无法恢复，确定要注销账号吗？", new MQAlert.MQOnClickListener() {

                            @Override
                            public void onClick() {

                                $.openLoading();

                                // Both fields are read only once the user confirms, and their text
                                // is sent as typed.
                                String account = accountInput.text();
                                String password = passwordInput.text();

                                accountRepository.deleteAccount(account, password, new ResultCallback() {

                                    @Override
                                    public void onResult(ApiResponse response) {

                                        // Closed before branching, so neither outcome leaves the
                                        // overlay open.
                                        $.closeLoading();

                                        if (response.isSuccess()) {

                                            // logout runs only after the server reports success,
                                            // and finish then leaves the screen.
                                            accountRepository.logout();
                                            finish();

                                        } else {

                                            // On failure the screen and its inputs stay as they
                                            // were, so the user can correct them and submit again.
                                            $.toast(response.getMessage());

                                        }

                                    }

                                });

                            }

                        }, new MQAlert.MQOnClickListener() {

                            // Declining the confirmation runs no code here.
                            @Override
                            public void onClick() {


                            }

                        });

                    }
                });

    }

}
