/*
 * Implements the account service against the server: login, registration, deletion, user-existence
 * checks and token handling. The logged-in Session is kept in the store reached through
 * ApiFactory.of(manager).prop(). Every network call reports asynchronously through a
 * ResponseCallback, using the inherited callback helpers. getToken is the hub. With no stored
 * session it reports a text message. With an expired session it refreshes through checkSession;
 * otherwise it validates the token with checkAccountStatus and falls back to a refresh when
 * validation fails. A successful refresh rewrites the stored auth info and a failed one clears the
 * session. refreshUserInfo chains getToken with a profile fetch through AccountCallback.
 */
package com.valsanor.ptedu.account;

import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.LoginActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.Session;
import com.valsanor.ptedu.model2.Token;
import com.valsanor.ptedu.model2.UserInfo;
import com.valsanor.ptedu.request.LoginRequest;
import com.valsanor.ptedu.util.Validator;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import org.json.JSONObject;

import java.util.HashMap;

public class AccountPresenter extends BaseApi implements AccountService {

    public AccountPresenter(MQManager queryManager) {
        super(queryManager);
    }

    /**
     * Persists the Session decoded from a successful login through the shared property store.
     */
    private void saveSession(Session session) {
        ApiFactory.of(manager).prop().saveSession(session);
    }

    /**
     * Writes only the auth info into the stored session and saves it back. A null token or an
     * absent session leaves the store untouched, so a refresh cannot create a session for a
     * logged-out user.
     */
    private void updateUser(Token auth) {
        if (auth != null) {
            Session session = getSession();
            if (session != null) {
                session.setAuthInfo(auth);
                ApiFactory.of(manager).prop().saveSession(session);
            }
        }
    }

    private void clearSession() {
        ApiFactory.of(manager).prop().clearSession();
    }

    /**
     * Package-visible so ProfileRequestListener can store a fetched profile. It follows the same
     * null rules as updateUser but writes the user info instead of the auth info.
     */
    final void updateProfile(UserInfo userInfo) {
        if (userInfo != null) {
            Session session = getSession();
            if (session != null) {
                session.setUserInfo(userInfo);
                ApiFactory.of(manager).prop().saveSession(session);
            }
        }
    }

    /**
     * Sends the given token to the refresh-token URL. On server success it stores the returned
     * Token as the session's auth info and reports an empty result, so callers must read the new
     * token back from the session.
     */
    private void fetchUserInfo(String token, ResponseCallback callback) {
        String url = manager.util().str().format(ApiUrls.refreshTokenUrl, token);
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                // On a transport failure nothing in the store changes.
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                if (response.isSuccess()) {
                    Token auth = response.parseData(Token.class);
                    // The store is updated before callbackEmpty because checkSession reads the new
                    // auth info back from the session inside that callback.
                    updateUser(auth);
                    callbackEmpty(callback);
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * Refreshes an expired or rejected token. On an ok response it hands the caller the auth info
     * now stored. On any response that is not ok it clears the session before reporting the expiry
     * message, so isLoggedIn is false afterwards.
     */
    void checkSession(Token token, ResponseCallback callback) {
        // token must not be null, since its access token is read here; getToken passes
        // session.getAuthInfo().
        fetchUserInfo(token.getAccessToken(), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isOk()) {
                    // The session is read again instead of reusing token, so the caller gets the
                    // auth info saved by updateUser. If the server sent no token data, updateUser
                    // skipped the write and the old auth info comes back.
                    Session session = getSession();
                    Token auth = session.getAuthInfo();
                    callbackData(callback, auth);
                } else {
                    clearSession();
                    callbackFailure(callback, "账号已经过期，请重新登录！");
                }
            }
        });
    }

    @Override
    public void register(String username, String password, String repeatedPassword, String nickname, ResponseCallback callback) {
        // The register URL carries the stored open time; when that value is 0, the manager's
        // current time is used instead.
        long now = ApiFactory.of(manager).prop().getOpenTime();
        if (now == 0) {
            now = manager.util().date().time();
        }

        String url = manager.util().str().format(ApiUrls.registerUrl, now);

        LoginRequest request = new LoginRequest(manager);
        request.setNickname(nickname);
        request.setUsername(username);
        request.setPassword(password);

        // The checks run in order and stop at the first failure, each reporting its own message
        // without sending any request: username format, non-blank nickname, password validity,
        // then a match with repeatedPassword.
        if (!Validator.isPhoneOrEmail(request.getUsername())) {
            callbackFailure(callback, "请输入正确的手机号码或者邮箱");
            return;
        }

        if (manager.util().str().isBlank(request.getNickname())) {
            callbackFailure(callback, "请设置昵称");
            return;
        }

        if (!Validator.isValidPassword(password)) {
            callbackFailure(callback, "密码长度必须大于6位");
            return;
        }

        // This runs after isValidPassword, so a mismatch is reported only when the first password
        // is valid.
        if (!password.equals(repeatedPassword)) {
            callbackFailure(callback, "两次输入的密码不一致");
            return;
        }

        // On server success the caller gets the server's message rather than data. No session is
        // stored, so registering does not log the user in.
        manager.post(url, request.toFormMap(), new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                if (response.isSuccess()) {
                    callbackMessage(callback, response.getMessage());
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server whether a token is still valid. Success carries no data, and the store is
     * not touched in either case.
     */
    public void checkAccountStatus(String token, ResponseCallback callback) {
        String url = manager.util().str().format(ApiUrls.validTokenUrl, token);
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                if (response.isSuccess()) {
                    callbackEmpty(callback);
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteAccount(String username, String password, ResponseCallback callback) {
        // The credentials go as a form through the inherited requestPost. An ok response body is
        // parsed into a ServerResult and handed on whole with callbackResponse. The local session
        // is not cleared here.
        HashMap<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        requestPost(ApiUrls.userDeleteUrl, form, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isOk()) {
                    ServerResult result = response.parse(ServerResult.class);
                    callbackResponse(callback, result);
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public void checkUserExists(String username, ResponseCallback callback) {
        // The username format is checked before any request; an invalid username fails at once
        // with a message.
        if (Validator.isPhoneOrEmail(username)) {
            String url = manager.util().str().format(ApiUrls.userExistUrl, username, "6");
            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                    callbackRequestFailed(callback);
                }

                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                    String raw = mqHttpResult.getResult();
                    ServerResult result = ServerResult.parse(manager, raw);
                    if (result.isSuccess()) {
                        // The data is expected to be a JSON object with an integer field exist: 1
                        // reports true and any other integer reports false.
                        JSONObject data = manager.util().json().parse(result.getData());
                        // Any exception from reading exist, such as a missing field, is swallowed.
                        // Control then falls through to the failure report with the server's
                        // message, even though the server reported success.
                        try {
                            callbackData(callback, data.getInt("exist") == 1);
                            return;
                        } catch (Exception e) {
                        }
                    }
                    callbackFailure(callback, result.getMessage());
                }
            });
        } else {
            callbackFailure(callback, "请输入正确的手机号码或邮箱");
        }
    }

    @Override
    public void refreshUserInfo(ResponseCallback callback) {
        // Chains the two steps: getToken delivers a usable token to AccountCallback, which then
        // fetches and stores the profile.
        AccountCallback accountCallback = new AccountCallback(this, callback);
        getToken(accountCallback);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means only that a session is stored. Its token may be expired, which getToken
        // handles.
        Session session = ApiFactory.of(manager).prop().getSession();
        return session != null;
    }

    @Override
    public void login(String username, String password, ResponseCallback callback) {
        // Validation works as in register but with its own messages, and no request is sent on
        // failure.
        if (!Validator.isPhoneOrEmail(username)) {
            callbackFailure(callback, "手机号或邮箱格式不正确");
            return;
        }

        if (!Validator.isValidPassword(password)) {
            callbackFailure(callback, "密码格式不正确");
            return;
        }

        // The auth URL is formatted with a fixed "6" and the app channel.
        String url = manager.util().str().format(ApiUrls.authUrl, "6", ApiFactory.of(manager).appInfo().getChannel());
        HashMap<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        manager.post(url, form, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                if (response.isSuccess()) {
                    // The whole Session from the response data is stored before the caller is
                    // told, so getSession and isLoggedIn already see it inside the callback.
                    Session session = response.parseData(Session.class);
                    saveSession(session);
                    callbackData(callback, session);
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public UserInfo getUserInfo() {
        Session session = ApiFactory.of(manager).prop().getSession();
        if (session != null) {
            return session.getUserInfo();
        }
        return null;
    }

    @Override
    public void getToken(ResponseCallback callback) {
        Session session = ApiFactory.of(manager).prop().getSession();
        if (session != null) {
            // An expired session skips server validation and goes straight to a refresh.
            if (session.isExpired()) {
                checkSession(session.getAuthInfo(), callback);
            } else {
                String token = session.getAuthInfo().getAccessToken();
                // If the server rejects the token, or the check does not return ok, checkSession
                // refreshes it, and that refresh may clear the session.
                checkAccountStatus(token, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if (response.isOk()) {
                            // The anonymous callback captured session, so it reports that object's
                            // auth info even if the store changed while the check was running.
                            callbackData(callback, session.getAuthInfo());
                        } else {
                            checkSession(session.getAuthInfo(), callback);
                        }
                    }
                });
            }
        } else {
            // With no session, the result goes through callbackText rather than callbackFailure.
            callbackText(callback, "您还没有登录账号");
        }
    }

    @Override
    public void logout() {
        // Only the local session is cleared; no server call is made.
        clearSession();
    }

    @Override
    public Session getSession() {
        return ApiFactory.of(manager).prop().getSession();
    }

    @Override
    public boolean checkLogin() {
        // Works as a synchronous gate for actions that need an account. With no stored session it
        // opens the login screen from the current BaseNavActivity, shows a toast, and returns
        // false so the caller stops.
        if (isLoggedIn()) {
            return true;
        }

        LoginActivity.start(manager.getActivity(BaseNavActivity.class));
        manager.toast("您还没有登录账号，请先去登录账号！");
        return false;
    }
}
