package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

public interface ValueCallback {

    /**
     * Reports a titled on/off change, with the outcome returned through callback.
     */
    void onToggle(String title, boolean enable, ResultCallback callback);
}
