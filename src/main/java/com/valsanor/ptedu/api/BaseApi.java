/*
 * Base class for the HTTP-backed APIs. It funnels every request through request(), which first
 * asks the account service for a token and hands the call to RequestCallback to send it. Results
 * reach callers only as ApiResponse objects passed to dispatchResult. The callbackX helpers build
 * each response kind, and messageReply turns a message-only server reply into success or failure.
 */
package com.valsanor.ptedu.api;

import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.ServerResult;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class BaseApi {
    public MQManager manager;

    public BaseApi(){

    }

    public BaseApi(MQManager $){
        manager=$;
        init();
    }

    /**
     * Hook for subclasses, called from the constructor once manager is set. It runs before the
     * subclass's own field initializers, so an override cannot rely on those fields yet.
     */
    protected void init(){

    }

    public void requestGet(String url,ResponseCallback callback){
        request(url, MQHttpRequestManager.MQHttpRequestMethod.GET,null,null,false,callback);
    }

    /**
     * With cache true, the raw response body is stored under the request URL after a successful
     * reply, in ResponseListener. Nothing in this path reads that stored copy back.
     */
    public void requestGetWithCache(String url,boolean cache,ResponseCallback callback){
        request(url, MQHttpRequestManager.MQHttpRequestMethod.GET,null,null,cache,callback);
    }


    public void requestPost(String url,HashMap<String,String> data,ResponseCallback callback){
        request(url, MQHttpRequestManager.MQHttpRequestMethod.POST,null,data,false,callback);
    }

    /**
     * Posts a form whose answer carries only a message, handled by messageReply.
     */
    public void postForm(String url, HashMap<String, String> query, ResponseCallback callback) {
        requestPost(url, query, messageReply(callback));
    }

    /**
     * For requests whose answer carries only a message: the server's success comes back as a
     * success with that message, anything else as a failure.
     */
    public ResponseCallback messageReply(final ResponseCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isOk()) {
                    ServerResult result = response.parse(ServerResult.class);
                    if (result.isSuccess()) {
                        callbackMessage(callback, result.getMessage());
                    } else {
                        callbackFailure(callback, result.getMessage());
                    }
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        };
    }

    /**
     * The HTTP call does not start here. It starts only after getToken answers, and a token
     * failure reaches the caller as a failure response. Params and data are carried unchanged into
     * RequestCallback.
     */
    public void request(String url, MQHttpRequestManager.MQHttpRequestMethod method, HashMap<String,String> params, HashMap<String,String> data,boolean cache,ResponseCallback callback){
        //token
        ApiFactory.of(manager).account().getToken(new RequestCallback(this,url,cache,callback,method,params,data));
    }

    /**
     * A null callback makes this a no-op, so fire-and-forget calls may pass null to every
     * callbackX helper.
     */
    public void dispatchResult(ResponseCallback callback, ApiResponse response) {
        if (callback != null) {
            callback.onResult(response);
        }
    }

    public void callbackRequestFailed(ResponseCallback callback){
        dispatchResult(callback, ApiResponse.requestFailed());
    }
    public void callbackFailure(ResponseCallback callback, String message){
        dispatchResult(callback, ApiResponse.fail(message));
    }
    /**
     * Keeps the server's message and code but no data payload. ApiResponse.create gets null for
     * the data.
     */
    public void callbackResponse(ResponseCallback callback, ServerResult response){
        dispatchResult(callback, ApiResponse.create(null,response.getMessage(),response.getCode()));
    }
    public void callbackEmpty(ResponseCallback callback){
        dispatchResult(callback, ApiResponse.success());
    }
    public void callbackMessage(ResponseCallback callback, String message){
        dispatchResult(callback, ApiResponse.message(message));
    }
    public void callbackData(ResponseCallback callback, Object data){
        dispatchResult(callback, ApiResponse.data(data));
    }
    public void callbackCachedData(ResponseCallback callback, Object data, boolean firstRequest){
        dispatchResult(callback, ApiResponse.cachedData(data,firstRequest));
    }
    public void callbackText(ResponseCallback callback, String text){
        dispatchResult(callback, ApiResponse.text(text));
    }
}
