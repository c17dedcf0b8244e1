package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

public interface MoveCallback {

    /**
     * Signals that a turn ended, with the result returned through callback.
     */
    void onTurnEnded(ResultCallback callback);

}
