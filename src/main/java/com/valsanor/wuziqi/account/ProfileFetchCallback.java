/*
 * Finishes the profile refresh that SessionCallback starts. It parses the profile response, stores
 * the UserInfo through the presenter and then delivers it, using the presenter and caller callback
 * held by the SessionCallback it was given. A transport failure is delivered as empty, and a
 * server refusal as an error.
 */
package com.valsanor.wuziqi.account;

import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.UserInfo;

import m.query.manager.MQHttpRequestManager;

class ProfileFetchCallback implements MQHttpRequestManager.MQHttpRequestListener {
    final SessionCallback sessionCallback;

    ProfileFetchCallback(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    @Override
    public void onFailure(MQHttpRequestManager.MQHttpResult result) {
        sessionCallback.presenter.deliverEmpty(sessionCallback.callback);
    }

    @Override
    public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
        String content = result.getResult();
        ApiResponse apiResponse = ApiResponse.parse3(sessionCallback.presenter.manager, content);
        if (apiResponse.isSuccess()) {
            UserInfo authority = apiResponse.getData(UserInfo.class);
            // Storing comes before delivery, so when a login is stored, a caller reading the
            // stored user info on notification already sees this profile.
            sessionCallback.presenter.setAccountProfile(authority);

            sessionCallback.presenter.deliverData(sessionCallback.callback, authority);

        } else {
            sessionCallback.presenter.deliverError(sessionCallback.callback, apiResponse.getMessage());
        }
    }
}
