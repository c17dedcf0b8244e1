package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Session;
import com.valsanor.ptedu.model2.UserInfo;

/**
 * The account: register, log in and out, the stored session and the user's profile.
 */
public interface AccountService {
    /**
     * The password is given twice, as typed in both fields.
     */
    void register(final String username,
                  final String password,
                  String repeatedPassword,
                  String nickname,
                  ResponseCallback onDismiss);

    void deleteAccount(final String username,
                   String password,
                   ResponseCallback onDismiss);

    void checkUserExists(String username, ResponseCallback onDismiss);

    void refreshUserInfo(ResponseCallback onDismiss);

    boolean isLoggedIn();

    void login(String username, String password, ResponseCallback onDismiss);

    UserInfo getUserInfo();

    void getToken(ResponseCallback onDismiss);

    void logout();

    Session getSession();

    /**
     * True when logged in; otherwise opens the login screen and returns false.
     */
    boolean checkLogin();
}
