/*
 * Requests orders, reward and shop lists, purchases and exchanges from the server, and reports
 * each outcome through the inherited deliver methods. List and order-detail loads call the
 * manager's get directly and parse the body with ApiResponse.parse3. Purchases, order creation and
 * exchanges go through the inherited post, whose result carries an ApiResponse that is checked a
 * second time for server success. exchangeDownloadScore and exchangeVip share postAction and
 * differ only in the endpoint, and only buy checks for a login first, through the account service.
 */
package com.valsanor.wuziqi.account;

import com.valsanor.wuziqi.common.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.callback.CoinService;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.Order;
import com.valsanor.wuziqi.model.RewardItem;
import com.valsanor.wuziqi.model.ShopItem;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class InteractionPresenter extends HttpBase implements CoinService {


    public InteractionPresenter(MQManager manager) {
        super(manager);
    }

    @Override
    public void loadOrder(String id, ResultCallback callback) {
        // A transport failure is delivered as empty, a server refusal as an error with the
        // server's message, and a success as the parsed Order.
        String url = manager.util().str().format(ApiUrls.ORDER_DETAIL, id);
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                String content = result.getResult();
                ApiResponse apiResponse = ApiResponse.parse3(manager, content);
                if (apiResponse.isSuccess()) {
                    Order order = apiResponse.getData(Order.class);
                    deliverData(callback, order);
                } else {
                    deliverError(callback, apiResponse.getMessage());
                }

            }
        });
    }

    @Override
    public void exchangeDownloadScore(String action, ResultCallback callback) {
        // Posts the action to the SET_TITLE endpoint; results are reported as described at
        // postAction.
        postAction(ApiUrls.SET_TITLE, action, callback);
    }

    @Override
    public void loadVipList(ResultCallback callback) {

        manager.get(ApiUrls.LIST_ITEMS, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                // The parsed response is given this presenter, the RewardItem type and the
                // callback, and does the delivery itself, so there is no success check here.
                ApiResponse.parse3(manager, result.getResult()).deliver(InteractionPresenter.this, RewardItem.class, callback);

            }
        });
    }

    @Override
    public void buy(String postId, ResultCallback callback) {
        // When no login is stored, checkLogin has already opened the login screen and shown a
        // toast; the text notice delivered below comes on top of that.
        if (ServiceFactory.of(manager).accountService().checkLogin()) {
            HashMap<String, String> post = new HashMap<>();
            post.put("post_id", postId);
            // Sends the post ID as the only form field to the POST_LIKE endpoint.
            post(ApiUrls.POST_LIKE, post, new ResultCallback() {
                @Override
                public void onResult(ActionResult response) {

                    if (response.isSuccess()) {
                        ApiResponse apiResponse = response.getData(ApiResponse.class);
                        if (apiResponse.isSuccess()) {
                            deliverOk(callback);
                        } else {
                            deliverError(callback, apiResponse.getMessage());
                        }
                    } else {
                        // Unlike createOrder and postAction, a failed post is reported here as
                        // empty, and the failed result's message is dropped.
                        deliverEmpty(callback);
                    }
                }
            });
        } else {
            deliverText(callback, "您还没有登录账号");
        }
    }

    @Override
    public void loadDownloadScoreList(ResultCallback callback) {
        manager.get(ApiUrls.LIST_REWARDS, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                // Uses the same RewardItem type as loadVipList; only the endpoint differs.
                ApiResponse.parse3(manager, result.getResult()).deliver(InteractionPresenter.this, RewardItem.class, callback);

            }
        });
    }

    @Override
    public void createOrder(String action, ResultCallback callback) {
        HashMap<String, String> post = new HashMap<>();
        post.put("action", action);

        // Success has two levels: the post itself, then the server flag in its ApiResponse. An
        // Order is delivered only when both hold.
        post(ApiUrls.SET_ACTION, post, new ResultCallback() {
            @Override
            public void onResult(ActionResult response) {
                if (response.isSuccess()) {
                    ApiResponse apiResponse = response.getData(ApiResponse.class);
                    if (apiResponse.isSuccess()) {
                        Order order = apiResponse.getData(Order.class);
                        deliverData(callback, order);
                    } else {
                        deliverError(callback, apiResponse.getMessage());
                    }
                } else {
                    deliverError(callback, response.getMessage());
                }
            }
        });
    }

    @Override
    public void exchangeVip(String action, ResultCallback callback) {
        postAction(ApiUrls.UPDATE_ITEM, action, callback);
    }

    @Override
    public void loadRechargeList(ResultCallback callback) {

        manager.get(ApiUrls.LIST_SHOP, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                // Items here are parsed as ShopItem, unlike the two reward lists.
                ApiResponse.parse3(manager, result.getResult()).deliver(InteractionPresenter.this, ShopItem.class, callback);

            }
        });
    }

    /**
     * Sends the action as the single form field and reports the server's message on both success
     * and refusal, so callers tell the two apart by which deliver method fires, not by the text. A
     * failed post delivers an error with the post's own message.
     */
    void postAction(String url, String action, ResultCallback callback) {
        HashMap<String, String> post = new HashMap<>();
        post.put("action", action);
        post(url, post, new ResultCallback() {
            @Override
            public void onResult(ActionResult response) {
                if (response.isSuccess()) {
                    ApiResponse apiResponse = response.getData(ApiResponse.class);
                    if (apiResponse.isSuccess()) {
                        deliverMessage(callback, apiResponse.getMessage());
                    } else {
                        deliverError(callback, apiResponse.getMessage());
                    }
                } else {
                    deliverError(callback, response.getMessage());
                }
            }
        });
    }
}
