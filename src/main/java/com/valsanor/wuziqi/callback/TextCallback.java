package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

public interface TextCallback {

    /**
     * Receives the new text and reports back through callback.
     */
    void onTextChanged(String text, ResultCallback callback);
}
