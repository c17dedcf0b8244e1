package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

/**
 * Callbacks for request outcomes. Every method except notifyFailure reports back through the
 * ResultCallback it is given.
 */
public interface RequestCallback {

    void notifyFailure(String message);

    void notifyCount(String userId, int count, ResultCallback callback);

    void notifyProgress(String userId, int beats, int target, int max, ResultCallback callback);

    void notifyScore(String userId, int beats, int score, ResultCallback callback);

    void notifyFlag(String userId, boolean enable, ResultCallback callback);

}
