/*
 * Carries one pending request while the access token is fetched, then sends it. On a token success
 * it puts the token into the URL and dispatches by HTTP method, passing a ResponseListener that
 * points back to this object. That is how the URL, cache flag and caller's callback reach the
 * response handling.
 */
package com.valsanor.ptedu.api;

import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Token;

import java.util.HashMap;

import m.query.manager.MQHttpRequestManager;

class RequestCallback implements ResponseCallback{
    final BaseApi api;
    final String url;
    final boolean cache;
    final ResponseCallback callback;
    final MQHttpRequestManager.MQHttpRequestMethod method;
    final HashMap params;
    final HashMap body;

    RequestCallback(BaseApi api, String url, boolean cache, ResponseCallback callback, MQHttpRequestManager.MQHttpRequestMethod method, HashMap params, HashMap data){
        this.api=api;
        this.url=url;
        this.cache=cache;
        this.callback=callback;
        this.method=method;
        this.params=params;
        this.body =data;
    }

    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()){
            //token
            String accessToken=response.getData(Token.class).getAccessToken();

            String urlnew=url.replace("{TOKEN}",accessToken);

            ResponseListener listener=new ResponseListener(this);

            //远程
            if (method == MQHttpRequestManager.MQHttpRequestMethod.GET){
                api.manager.get(urlnew,params,listener);
            }
            if (method == MQHttpRequestManager.MQHttpRequestMethod.POST){
                api.manager.post(urlnew,params, body,listener);
            }
            if (method == MQHttpRequestManager.MQHttpRequestMethod.PUT){
                api.manager.put(urlnew,params, body,listener);
            }
        }
        else{
            // A token failure never reaches the network. The caller sees the token service's
            // message as a failure.
            api.callbackFailure(callback, response.getMessage());
        }
    }
}
