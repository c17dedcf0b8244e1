package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;
import com.valsanor.wuziqi.model.Article;

/**
 * Game events. Each handler answers through the ResultCallback it receives.
 */
public interface GameCallback {

    void onMove(int row, int col, ResultCallback callback);

    void onMessage(String message, ResultCallback callback);

    void onRoomUpdate(Article row, ResultCallback callback);
}
