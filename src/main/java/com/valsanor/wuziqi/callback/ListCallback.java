package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

/**
 * Per-item events keyed by item id, plus whole-list events. Every handler reports its outcome
 * through callback.
 */
public interface ListCallback {

    void onItemRemoved(String itemId, ResultCallback callback);
    void onItemUpdated(String itemId, ResultCallback callback);
    void onItemAdded(String itemId, ResultCallback callback);
    void onListEnd(ResultCallback callback);
    void onListCleared(ResultCallback callback);
    void onListRefreshed(ResultCallback callback);
    void onTitleLoaded(String title, ResultCallback callback);
    void onImageLoaded(String image, ResultCallback callback);

}
