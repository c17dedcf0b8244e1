/*
 * Finishes the token step of refreshUserInfo and starts the profile step. When
 * AccountPresenter.getToken reports success, it parses a Token from the response, builds the
 * user-info URL from the access token and the stored session key, and sends a GET. A failed token
 * response goes straight to the caller's callback.
 */
package com.valsanor.ptedu.account;

import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.model2.Session;
import com.valsanor.ptedu.model2.Token;

class AccountCallback implements ResponseCallback {

    final AccountPresenter presenter;
    /**
     * The caller's callback, kept here so ProfileRequestListener can reach it together with
     * presenter.
     */
    final ResponseCallback callback;

    AccountCallback(AccountPresenter presenter, ResponseCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResponse response) {
        if (response.isOk()) {
            Token token = response.parse(Token.class);
            String accessToken = token.getAccessToken();
            Session session = presenter.getSession();
            String sessionKey = session.getSessionKey();
            String url = presenter.manager.util().str().format(ApiUrls.userInfoUrl, accessToken, sessionKey);
            // ProfileRequestListener gets this object, not the callback, so it can reach both the
            // presenter and the caller.
            presenter.manager.get(url, new ProfileRequestListener(this));
        } else {
            presenter.callbackFailure(callback, response.getMessage());
        }
    }
}
