/*
 * Implements the coin and purchase service; each method sends one request and reports
 * asynchronously through a ResponseCallback using the inherited callback helpers. Actions that
 * change state post through requestPost or postForm. Listings and order lookups call manager.get
 * directly and parse a ServerResult themselves. The list endpoints hand the parsed result to
 * notifyResult along with the element type to decode. buy is the only method that first requires a
 * login.
 */
package com.valsanor.ptedu.account;

import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.listener.CoinService;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.Mission;
import com.valsanor.ptedu.model2.Order;
import com.valsanor.ptedu.model2.Reward;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class UserPresenter extends BaseApi implements CoinService {

    public UserPresenter(MQManager queryManager) {
        super(queryManager);
    }

    @Override
    public void changeDownloadCoin(String action, ResponseCallback callback) {
        // The caller gets whatever postForm reports; nothing is parsed here.
        postAction(ApiUrls.changeDownloadCoinUrl, action, callback);
    }

    @Override
    public void createCoinOrder(String action, ResponseCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("action", action);
        // Unlike postAction, this parses the response itself. A response that is not ok and a
        // server failure each report their message, and success decodes the data as an Order.
        requestPost(ApiUrls.createCoinOrderUrl, query, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isOk()) {
                    // Two levels are checked: response.isOk first, then the server's own success
                    // flag inside the parsed ServerResult.
                    ServerResult result = response.parse(ServerResult.class);
                    if (result.isSuccess()) {
                        Order data = result.parseData(Order.class);
                        callbackData(callback, data);
                    } else {
                        callbackFailure(callback, result.getMessage());
                    }
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public void changeVip(String action, ResponseCallback callback) {
        postAction(ApiUrls.changeVipUrl, action, callback);
    }

    @Override
    public void getRechargeTypes(ResponseCallback callback) {
        // Fetched from the fixed URL with no parameters. The success check and the reporting are
        // left to notifyResult, with Reward as the element type.
        manager.get(ApiUrls.coinRechargeTypeUrl, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                // UserPresenter.this is passed because inside the anonymous listener, this refers
                // to the listener.
                response.notifyResult(UserPresenter.this, Reward.class, callback);
            }
        });
    }

    @Override
    public void getCoinChanges(ResponseCallback callback) {
        // Same flow as getRechargeTypes, but the items are decoded as Mission.
        manager.get(ApiUrls.coinChangeUrl, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                response.notifyResult(UserPresenter.this, Mission.class, callback);
            }
        });
    }

    @Override
    public void getOrder(String orderId, ResponseCallback callback) {
        // orderId is formatted into the URL unchanged. A server failure reports its message, and
        // success reports a single Order.
        String url = manager.util().str().format(ApiUrls.getOrderUrl, orderId);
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
                    Order order = response.parseData(Order.class);
                    callbackData(callback, order);
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public void getCoinConsumes(ResponseCallback callback) {
        // Uses Mission as the element type like getCoinChanges, and differs from it only in the
        // URL.
        manager.get(ApiUrls.coinConsumeUrl, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse(manager, result);
                response.notifyResult(UserPresenter.this, Mission.class, callback);
            }
        });
    }

    @Override
    public void buy(String postId, ResponseCallback callback) {
        // checkLogin runs synchronously; for a logged-out user it opens the login screen and
        // returns false. In that case nothing is sent and callback is never called, so callers
        // must not wait on it.
        if (ApiFactory.of(manager).account().checkLogin()) {
            HashMap<String, String> query = new HashMap<>();
            query.put("post_id", postId);
            requestPost(ApiUrls.buyUrl, query, new ResponseCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    if (response.isOk()) {
                        ServerResult result = response.parse(ServerResult.class);
                        if (result.isSuccess()) {
                            callbackEmpty(callback);
                        } else {
                            callbackFailure(callback, result.getMessage());
                        }
                    } else {
                        // A response that is not ok reports the generic request-failed result and
                        // drops the response's message, unlike createCoinOrder.
                        callbackRequestFailed(callback);
                    }
                }
            });
        }
    }

    /**
     * Shared by changeDownloadCoin and changeVip. It wraps action as the only form field and
     * delegates to postForm, leaving the result unparsed.
     */
    void postAction(String url, String action, ResponseCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("action", action);
        postForm(url, query, callback);
    }
}
