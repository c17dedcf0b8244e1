package com.valsanor.ptedu.account;

import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.listener.LessonListener;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.Mission;
import com.valsanor.ptedu.model2.Order;
import com.valsanor.ptedu.model2.Reward;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class UserPresenter extends BaseApi implements LessonListener {

    public UserPresenter(MQManager queryManager) {
        super(queryManager);
    }

    @Override
    public void onLoad(String source, ResponseCallback callback) {
        postAction(ApiUrls.changeDownloadCoinUrl, source, callback);
    }

    @Override
    public void onQueue(String source, ResponseCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("action", source);
        requestPost(ApiUrls.createCoinOrderUrl, query, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isOk()) {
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
    public void onSave(String source, ResponseCallback callback) {
        postAction(ApiUrls.changeVipUrl, source, callback);
    }

    @Override
    public void onTap(ResponseCallback callback) {
        manager.get(ApiUrls.coinRechargeTypeUrl, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackSuccess(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse2(manager, result);
                response.notifyResult(UserPresenter.this, Reward.class, callback);
            }
        });
    }

    @Override
    public void onZoom(ResponseCallback callback) {
        manager.get(ApiUrls.coinChangeUrl, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackSuccess(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse2(manager, result);
                response.notifyResult(UserPresenter.this, Mission.class, callback);
            }
        });
    }

    @Override
    public void onAttach(String orderId, ResponseCallback callback) {
        String url = manager.util().str().format(ApiUrls.getOrderUrl, orderId);
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackSuccess(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse2(manager, result);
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
    public void onBind(ResponseCallback callback) {
        manager.get(ApiUrls.coinConsumeUrl, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                callbackSuccess(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult mqHttpResult) {
                String result = mqHttpResult.getResult();
                ServerResult response = ServerResult.parse2(manager, result);
                response.notifyResult(UserPresenter.this, Mission.class, callback);
            }
        });
    }

    @Override
    public void onFocus(String postId, ResponseCallback callback) {
        if (ApiFactory.of(manager).feedback().isEmpty()) {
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
                        callbackSuccess(callback);
                    }
                }
            });
        }
    }

    void postAction(String url, String source, ResponseCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("action", source);
        postForm(url, query, callback);
    }
}
