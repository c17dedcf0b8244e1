package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;
import com.valsanor.wuziqi.model.UserAuth;
import com.valsanor.wuziqi.model.UserInfo;

/**
 * The account requests answer through a ResultCallback. The getters and status checks return
 * directly and take no callback.
 */
public interface AccountService {

    void login(String account, String password, ResultCallback callback);

    void register(String account, String password, String repeatPassword, String nickname, ResultCallback callback);

    void requestToken(ResultCallback callback);

    void refreshUserInfo(ResultCallback callback);

    void deleteAccount(String account, String password, ResultCallback callback);

    void checkAccountExists(String account, ResultCallback callback);

    UserInfo getUserInfo();

    UserAuth getUserAuth();

    boolean isLoggedIn();

    boolean checkLogin();

    void logout();

}
