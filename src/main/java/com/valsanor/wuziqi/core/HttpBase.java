/*
 * Base for services that call the HTTP API through an MQManager. Each request first asks the
 * account service for an access token and puts it in place of "{TOKEN}" in the URL. It then sends
 * the call as GET, POST or PUT, parses the reply into an ApiResponse and can store the raw body.
 * The deliver helpers wrap every outcome in a ServiceResult and drop it when the callback is null.
 * Subclasses must pass the manager through the one-argument constructor, which then runs init().
 */
package com.valsanor.wuziqi.core;

import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.AuthInfo;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class HttpBase {

    /**
     * Shared with subclasses and used for the token lookup, the HTTP calls and the stored
     * properties.
     */
    public MQManager manager;

    /**
     * Leaves manager null and skips init(), so request() must not be used until manager has been
     * assigned.
     */
    public HttpBase() {
    }

    public HttpBase(MQManager manager) {
        this.manager = manager;

        // init() runs from this constructor, after manager is set but before the subclass's own
        // field initializers have run, so an override must not rely on subclass fields.
        init();
    }

    public void get(String url, final ResultCallback callback) {
        request(url, MQHttpRequestManager.MQHttpRequestMethod.GET, null, null, false, callback);
    }

    /**
     * With isStore true, the raw body is stored only when the parsed response reports success.
     */
    public void getAndStore(String url, boolean isStore, final ResultCallback callback) {
        request(url, MQHttpRequestManager.MQHttpRequestMethod.GET, null, null, isStore, callback);
    }

    public void post(String url, HashMap<String, String> body, final ResultCallback callback) {
        request(url, MQHttpRequestManager.MQHttpRequestMethod.POST, null, body, false, callback);
    }

    /**
     * param and body go to the manager unchanged, and GET ignores body. The result always reaches
     * the callback asynchronously, through the token callback and then the HTTP listener.
     */
    public void request(final String url, final MQHttpRequestManager.MQHttpRequestMethod method, final HashMap<String, String> param, final HashMap<String, String> body, final boolean isStore, final ResultCallback callback) {
        ServiceFactory.of(manager).accountService().requestToken(new com.valsanor.wuziqi.core.listener.common.ResultCallback() {
            @Override
            public void onResult(com.valsanor.wuziqi.core.result.ServiceResult result) {
                // If the token request fails, its message is delivered as an error and no HTTP
                // call is made.
                if (result.isSuccess()) {
                    String token = result.dataAs(AuthInfo.class).getAccessToken();

                    // String.replace swaps every occurrence and throws on a null replacement, so
                    // the token must be non-null here.
                    String requestUrl = url.replace("{TOKEN}", token);

                    MQHttpRequestManager.MQHttpRequestListener listener =  new MQHttpRequestManager.MQHttpRequestListener() {
                        @Override
                        public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                            // A network failure gives an empty result, not an error with a
                            // message.
                            deliverEmpty(callback);
                        }

                        @Override
                        public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                            ApiResponse response = ApiResponse.parse(manager, result.getResult());
                            // The key is the original url, which still holds the "{TOKEN}"
                            // placeholder, so the stored entry does not change when the token
                            // changes.
                            if (isStore && response.isSuccess()) manager.prop(url, result.getResult());

                            // The whole ApiResponse is delivered as data even when it reports
                            // failure, so callers must check its success themselves.
                            deliverData(callback, response);
                        }
                    };

                    // A method other than GET, POST or PUT matches none of these branches, so no
                    // request is sent and the callback is never called.
                    if (method == MQHttpRequestManager.MQHttpRequestMethod.GET) {
                        // get
                        manager.get(requestUrl, param, listener);
                    }

                    if (method == MQHttpRequestManager.MQHttpRequestMethod.POST) {
                        // post
                        manager.post(requestUrl, param, body, listener);
                    }

                    if (method == MQHttpRequestManager.MQHttpRequestMethod.PUT) {
                        // put
                        manager.put(requestUrl, param, body, listener);
                    }
                }else{

                    deliverError(callback, result.getMessage());
                }
            }
        });
    }

    /**
     * Hook for subclasses, called once from the one-argument constructor. It does nothing by
     * default.
     */
    protected void init() {}

    /**
     * 返回数据给调用者
     *
     * @param callback
     * @param result
     */
    public void deliver(final ResultCallback callback, final com.valsanor.wuziqi.core.result.ServiceResult result) {
        // A null callback means the result is dropped without notice.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void deliverEmpty(final ResultCallback callback) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.empty());
    }

    public void deliverError(final ResultCallback callback, String message) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.error(message));
    }

    public void deliverResponse(final ResultCallback callback, ApiResponse result) {
        // Keeps only the response's message and code and passes null as the data.
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.of(null, result.getMessage(), result.getCode()));
    }

    public void deliverOk(final ResultCallback callback) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.ok());
    }

    public void deliverMessage(final ResultCallback callback, String message) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.message(message));
    }

    public void deliverData(final ResultCallback callback, Object data) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.data(data));
    }

    public void deliverFlaggedData(final ResultCallback callback, Object data, boolean flag) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.flaggedData(data, flag));
    }

    public void deliverText(final ResultCallback callback, String text) {
        deliver(callback, com.valsanor.wuziqi.core.result.ServiceResult.text(text));
    }
}
