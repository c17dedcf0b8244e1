/*
 * Receives the outcome of requestToken. On success, it requests the user profile with the returned
 * token and the stored user ID and passes the response to ProfileFetchCallback; any other outcome
 * goes to the caller as an error with its message.
 */
package com.valsanor.wuziqi.account;

import com.valsanor.wuziqi.common.api.ApiUrls;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.model.AuthInfo;

class SessionCallback implements ResultCallback {
    final AccountPresenter presenter;
    final ResultCallback callback;

    SessionCallback(AccountPresenter presenter, ResultCallback callback) {
        this.presenter = presenter;
        this.callback = callback;

    }

    @Override
    public void onResult(ActionResult response) {
        if (response.isSuccess()) {
            AuthInfo userAuth = response.getData(AuthInfo.class);
            String token = userAuth.getToken();
            // The user ID comes from storage, not from the token result.
            String oldName = presenter.getUserAuth().getUserId();
            String url = presenter.manager.util().str().format(ApiUrls.VERIFY_SESSION, token, oldName);
            presenter.manager.get(url, new ProfileFetchCallback(this));
        } else {
            presenter.deliverError(callback, response.getMessage());
        }
    }
}
