/*
 * Turns the HTTP layer's result for one request into an ApiResponse for the caller. It uses the
 * RequestCallback it was built with to reach the API, the cache flag and the callback.
 */
package com.valsanor.ptedu.api;

import com.valsanor.ptedu.model2.ServerResult;

import m.query.manager.MQHttpRequestManager;

class ResponseListener implements MQHttpRequestManager.MQHttpRequestListener{
    final RequestCallback requestCallback;

    ResponseListener(RequestCallback requestCallback){
        this.requestCallback=requestCallback;
    }

    @Override
    public void onFailure(MQHttpRequestManager.MQHttpResult httpResult) {
        requestCallback.api.callbackRequestFailed(requestCallback.callback);
    }

    @Override
    public void onSuccess(MQHttpRequestManager.MQHttpResult httpResult) {
        //result
        ServerResult response=ServerResult.parse(requestCallback.api.manager,httpResult.getResult());

        // Only successful server results are stored, keyed by the original URL with the {TOKEN}
        // placeholder still in it.
        if (requestCallback.cache && response.isSuccess()){
            requestCallback.api.manager.prop(requestCallback.url,httpResult.getResult());
        }

        // The parsed ServerResult is passed as data even when it reports failure. Callers must
        // check its own success flag.
        requestCallback.api.callbackData(requestCallback.callback,response);
    }
}
