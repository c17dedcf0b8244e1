/*
 * Manages the signed-in account against the server and the locally stored UserAuth kept by the
 * auth storage service. Login saves the whole UserAuth the server returns, while token refresh and
 * profile fetch load that stored object, replace one part and save it back, so they depend on an
 * earlier login having stored it. requestToken chooses between a token check and a refresh, and
 * refreshUserInfo chains requestToken into SessionCallback and then ProfileFetchCallback to fetch
 * and store the profile. Requests sent directly through the manager report a transport failure as
 * an empty result and a server refusal as an error carrying the server's message.
 */
package com.valsanor.wuziqi.account;

import com.valsanor.wuziqi.common.api.ApiUrls;
import com.valsanor.wuziqi.common.util.InputValidator;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.AuthInfo;
import com.valsanor.wuziqi.model.UserAuth;
import com.valsanor.wuziqi.model.UserInfo;
import com.valsanor.wuziqi.account2.LoginRequest;
import com.valsanor.wuziqi.activity.BaseActivity;
import com.valsanor.wuziqi.activity.LoginActivity;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import org.json.JSONObject;

public class AccountPresenter extends HttpBase implements AccountService {


    /**
     * Replaces the whole stored auth result; it is called only from login, where the server
     * supplies a complete UserAuth.
     */
    private void saveAccount(UserAuth userAuth) {
        ServiceFactory.of(manager).authStorage().saveAuthResult(userAuth);
    }

    /**
     * Updates only the credential part by loading the stored UserAuth, swapping in the new
     * AuthInfo and saving it back. A null credential or no stored login leaves storage untouched,
     * and nothing tells the caller.
     */
    private void setAccountCredential(AuthInfo accountCredential) {
        if (accountCredential != null) {
            UserAuth userAuth = getUserAuth();
            if (userAuth != null) {
                userAuth.setAuthInfo(accountCredential);
                ServiceFactory.of(manager).authStorage().saveAuthResult(userAuth);
            }
        }
    }

    /**
     * Shared by logout and by verifySession when the server refuses a refresh.
     */
    private void clearSession() {
        ServiceFactory.of(manager).authStorage().clearAuthResult();
    }

    /**
     * Package-private so ProfileFetchCallback can store a fetched profile. Like
     * setAccountCredential, it changes only the UserInfo part and does nothing for null input or
     * when nothing is stored.
     */
    final void setAccountProfile(UserInfo userInfo) {
        if (userInfo != null) {
            UserAuth userAuth = getUserAuth();
            if (userAuth != null) {
                userAuth.setUserInfo(userInfo);
                ServiceFactory.of(manager).authStorage().saveAuthResult(userAuth);
            }
        }
    }


    public AccountPresenter(MQManager manager) {
        super(manager);
    }


    /**
     * On success the new AuthInfo is written to storage before OK is delivered. verifySession
     * relies on this, because it reads the credential back from storage rather than from the
     * response.
     */
    private void refreshAccount(String token, ResultCallback callback) {
        String url = manager.util().str().format(ApiUrls.REFRESH_ACCOUNT, token);
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                String response = result.getResult();
                ApiResponse apiResponse = ApiResponse.parse3(manager, response);
                if (apiResponse.isSuccess()) {
                    AuthInfo accountCredential = apiResponse.getData(AuthInfo.class);
                    setAccountCredential(accountCredential);
                    deliverOk(callback);
                } else {
                    deliverError(callback, apiResponse.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteAccount(String account, String password, ResultCallback callback) {
        // The account and password are formatted into the SUBSCRIBE URL and sent through the
        // inherited get. The ApiResponse carried by its result is passed on whole, and a failed
        // request is reported as an error with its message rather than as empty.
        String path = manager.util().str().format(ApiUrls.SUBSCRIBE, account, password);
        get(path, new ResultCallback() {
            @Override
            public void onResult(ActionResult response) {
                if (response.isSuccess()) {
                    ApiResponse apiResponse = response.getData(ApiResponse.class);
                    deliverResponse(callback, apiResponse);
                } else {
                    deliverError(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * Sorts the refresh outcome into three cases: the refreshed credential as data, the server's
     * refusal as an error, and anything else as an empty result.
     */
    void verifySession(AuthInfo authentication, ResultCallback callback) {
        refreshAccount(authentication.getToken(), new ResultCallback() {
            @Override
            public void onResult(ActionResult response) {
                if (response.isSuccess()) {
                    // refreshAccount passes no data with its OK, so the credential it just saved
                    // is read from storage.
                    AuthInfo auth = getUserAuth().getAuthInfo();
                    deliverData(callback, auth);
                } else if (response.isError()) {
                    // Only the server's refusal ends the session; a transport failure keeps it
                    clearSession();
                    deliverError(callback, "账号已经过期，请重新登录！");
                } else {
                    deliverEmpty(callback);
                }
            }
        });
    }

    /**
     * Only checks the token with the server and stores nothing. requestToken treats any outcome
     * other than success, whether empty or error, as a reason to refresh.
     */
    public void validateToken(String token, ResultCallback callback) {
        String url = manager.util().str().format(ApiUrls.CHECK_ACCOUNT, token);
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                String content = result.getResult();
                ApiResponse response = ApiResponse.parse3(manager, content);
                if (response.isSuccess()) {
                    deliverOk(callback);
                } else {
                    deliverError(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public void register(String phone, String password, String repass, String nikeName, ResultCallback callback) {
        // Use the stored timestamp, or the current time when none is stored
        long timestamp = ServiceFactory.of(manager).authStorage().getOpenTime();
        // A stored value of zero counts as none stored.
        if (timestamp == 0) {
            timestamp = manager.util().date().time();
        }
        // The timestamp goes into the URL, while the account fields go into the form built by
        // LoginRequest.toParams.
        String url = manager.util().str().format(ApiUrls.SAVE_RECORD, timestamp);
        LoginRequest req = new LoginRequest(manager);
        req.setNickname(nikeName);
        req.setAccount(phone);
        req.setPassword(password);

        // The checks run in a fixed order and stop at the first failure, so no request is sent
        // unless all of them pass. For example, a valid account with a blank nickname reports only
        // the nickname error, even if the two passwords also differ.
        if (!InputValidator.isValidAccount(req.getAccount())) {
            deliverError(callback, "请输入正确的手机号码或者邮箱");
            return;
        }

        if (manager.util().str().isBlank(req.getNickname())) {
            deliverError(callback, "请设置昵称");
            return;
        }


        if (!InputValidator.isValidPassword(password)) {
            deliverError(callback, "密码长度必须大于6位");
            return;
        }
        // A null repass fails this comparison and is reported as a mismatch.
        if (!password.equals(repass)) {
            deliverError(callback, "两次输入的密码不一致");
            return;
        }

        manager.post(url, req.toParams(), new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                String response = result.getResult();

                ApiResponse apiResponse = ApiResponse.parse3(manager, response);
                if (apiResponse.isSuccess()) {
                    // Success delivers the server's message rather than user data, and nothing is
                    // stored, so registering does not log the user in.
                    deliverMessage(callback, apiResponse.getMessage());
                } else {
                    deliverError(callback, apiResponse.getMessage());
                }

            }
        });
    }

    @Override
    public void login(String phone, String password, ResultCallback callback) {

        if (!InputValidator.isValidAccount(phone)) {
            deliverError(callback, "手机号或邮箱格式不正确");
            return;
        }
        if (!InputValidator.isValidPassword(password)) {
            deliverError(callback, "密码格式不正确");
            return;
        }


        // The channel from the app info service is the last URL argument; the other three
        // arguments are fixed.
        String channel = ServiceFactory.of(manager).appInfoService().getChannel();
        // The account and password go in the form body, not in the query string
        String url = manager.util().str().format(ApiUrls.LOGIN, "", "", "18", channel);
        HashMap<String, String> form = new HashMap<>();
        form.put("username", phone);
        form.put("password", password);
        manager.post(url, form, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                String response = result.getResult();
                ApiResponse apiResponse = ApiResponse.parse3(manager, response);
                if (apiResponse.isSuccess()) {
                    // The UserAuth is saved before it is delivered, so later calls such as
                    // requestToken and getUserInfo find it in storage.
                    UserAuth userAuth = apiResponse.getData(UserAuth.class);
                    saveAccount(userAuth);
                    deliverData(callback, userAuth);

                } else {
                    deliverError(callback, apiResponse.getMessage());
                }
            }
        });

    }

    @Override
    public void requestToken(ResultCallback callback) {
        UserAuth userAuth = ServiceFactory.of(manager).authStorage().getAuthResult();
        if (userAuth != null) {
            // Expired credentials are refreshed directly; otherwise the token is checked first
            if (userAuth.isExpired()) {
                verifySession(userAuth.getAuthInfo(), callback);
            } else {
                // Any non-success from the check, including an empty result after a transport
                // failure, falls back to verifySession. For example, if the server rejects a
                // stored token, a refresh is tried, and if that refresh is also refused the
                // session is cleared.
                validateToken(userAuth.getAuthInfo().getToken(), new ResultCallback() {
                    @Override
                    public void onResult(ActionResult result) {
                        if (result.isSuccess()) {
                            // Delivers the AuthInfo that was in storage before the check,
                            // unchanged.
                            deliverData(callback, userAuth.getAuthInfo());
                        } else {
                            verifySession(userAuth.getAuthInfo(), callback);
                        }

                    }
                });

            }
        } else {
            // With no stored login, no request is made.
            deliverText(callback, "您还没有登录账号");
        }
    }

    @Override
    public void refreshUserInfo(ResultCallback callback) {
        // SessionCallback takes the token outcome and continues with the profile request. Any
        // non-success token result, such as no login or a refused refresh, reaches the caller
        // through it as an error with that result's message.
        requestToken(new SessionCallback(this, callback));
    }

    @Override
    public boolean isLoggedIn() {
        // Only the presence of a stored auth result is tested; expiry is not checked here.
        UserAuth userAuth = ServiceFactory.of(manager).authStorage().getAuthResult();
        if (userAuth == null) {
            return false;
        }
        return true;
    }

    @Override
    public void checkAccountExists(String email, ResultCallback callback) {
        // An invalid account format is rejected locally without sending a request.
        if (InputValidator.isValidAccount(email)) {

            String url = manager.util().str().format(ApiUrls.CHECK_EXISTS, email, "18");
            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                    deliverEmpty(callback);
                }

                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                    String content = result.getResult();
                    ApiResponse response = ApiResponse.parse3(manager, content);
                    if (response.isSuccess()) {
                        // The data is read as JSON and its exist field is compared with 1: a value
                        // of 1 gives true, and any other integer gives false.
                        JSONObject json = manager.util().json().parse(response.getDataString());
                        try {
                            int exists = json.getInt("exist");
                            deliverData(callback, exists == 1);
                            return;
                        } catch (Exception e) {
                            // Unreadable data falls through to the error below
                        }

                    }


                    // Reached both for a server refusal and for success data without a readable
                    // exist field. In the second case, the message of the successful response is
                    // what gets delivered.
                    deliverError(callback, response.getMessage());

                }
            });
        } else {
            deliverError(callback, "请输入正确的手机号码或邮箱");
        }

    }

    @Override
    public UserInfo getUserInfo() {
        // Returns null when no login is stored.
        UserAuth userAuth = ServiceFactory.of(manager).authStorage().getAuthResult();
        if (userAuth != null) {
            return userAuth.getUserInfo();
        }
        return null;
    }

    @Override
    public void logout() {
        clearSession();
    }

    @Override
    public UserAuth getUserAuth() {
        return ServiceFactory.of(manager).authStorage().getAuthResult();
    }

    @Override
    public boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        // Besides returning false, this opens the login screen from the current BaseActivity and
        // shows a toast, so callers only need to stop when the result is false.
        LoginActivity.launch(manager.getActivity(BaseActivity.class));
        manager.toast("您还没有登录账号，请先去登录！");
        return false;
    }
}
