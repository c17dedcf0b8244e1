package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

public interface ResourceService {

    /**
     * Loads the resource with the given id and reports back through callback.
     */
    void loadDetail(String id, ResultCallback callback);
}
