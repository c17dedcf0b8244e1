package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

/**
 * Coin orders, purchases and exchanges, and the lists to choose them from. Every request reports
 * its outcome through callback.
 */
public interface CoinService {

    void createOrder(String action, ResultCallback callback);
    void exchangeVip(String action, ResultCallback callback);
    void buy(String id, ResultCallback callback);
    void loadDownloadScoreList(ResultCallback callback);
    void loadVipList(ResultCallback callback);
    void loadRechargeList(ResultCallback callback);
    void exchangeDownloadScore(String action, ResultCallback callback);
    void loadOrder(String orderId, ResultCallback callback);

}
