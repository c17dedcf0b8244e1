package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

/**
 * Sync events. Only onNameChanged carries data, namely the new name.
 */
public interface SyncCallback {

    void onOpened(ResultCallback callback);
    void onClosed(ResultCallback callback);
    void onRefreshed(ResultCallback callback);
    void onNameChanged(String name, ResultCallback callback);

}
