package com.valsanor.wuziqi.callback;

/**
 * Socket events with no result callback. Join and leave carry both user id and name.
 */
public interface SocketCallback {

    void onReset();
    void onSend(String message, String userId);
    void onJoin(String userId, String name);
    void onLeave(String userId, String name);

}
