package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;
import com.valsanor.wuziqi.model.UserAuth;
import com.valsanor.wuziqi.model.UserInfo;

/**
 * The session events answer through a ResultCallback. The getters and status checks return
 * directly and take no callback.
 */
public interface SessionCallback {

    void onDataLoaded(String topic, String text, ResultCallback callback);

    void onRecordSaved(String userId, String column, String id, String mid, ResultCallback callback);

    void onSessionStart(ResultCallback callback);

    void onSessionEnd(ResultCallback callback);

    void onSubscribe(String action, String topic, ResultCallback callback);

    void onNotice(String action, ResultCallback callback);

    UserInfo getPlayer();

    UserAuth getBoard();

    boolean isConnected();

    boolean isOnline();

    void disconnect();

}
