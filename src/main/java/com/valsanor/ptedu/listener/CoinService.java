package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

/**
 * Coins: recharge types and orders, exchanges for VIP or downloads, the coin records, and buying.
 */
public interface CoinService {
    void changeDownloadCoin(String action, ResponseCallback onDismiss);

    void createCoinOrder(String action, ResponseCallback onDismiss);

    void changeVip(String action, ResponseCallback onDismiss);

    void getRechargeTypes(ResponseCallback onDismiss);

    void getCoinChanges(ResponseCallback onDismiss);

    void getOrder(String orderId, ResponseCallback onDismiss);

    void getCoinConsumes(ResponseCallback onDismiss);

    void buy(String postId, ResponseCallback onDismiss);
}
