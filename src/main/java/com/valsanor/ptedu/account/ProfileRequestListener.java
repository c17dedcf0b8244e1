/*
 * Handles the user-info GET sent by AccountCallback, reaching the presenter and the caller's
 * callback through its owner. On server success it parses the data into UserInfo, stores it in the
 * session with updateProfile, and only then reports it to the caller. A transport failure or a
 * server failure is reported without changing the store.
 */
package com.valsanor.ptedu.account;

import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.UserInfo;

import m.query.manager.MQHttpRequestManager;

class ProfileRequestListener implements MQHttpRequestManager.MQHttpRequestListener {

    final AccountCallback owner;

    ProfileRequestListener(AccountCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
        owner.presenter.callbackRequestFailed(owner.callback);
    }

    @Override
    public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
        String result = mqHttpResult.getResult();
        ServerResult userInfoResult = ServerResult.parse(owner.presenter.manager, result);
        if (userInfoResult.isSuccess()) {
            UserInfo profile = userInfoResult.parseData(UserInfo.class);
            owner.presenter.updateProfile(profile);
            owner.presenter.callbackData(owner.callback, profile);
        } else {
            owner.presenter.callbackFailure(owner.callback, userInfoResult.getMessage());
        }
    }
}
