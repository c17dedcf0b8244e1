package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;
import com.valsanor.wuziqi.model.Article;

/**
 * Board load and clear events. Only loading carries an Article row.
 */
public interface BoardCallback {

    void onBoardLoaded(Article row, ResultCallback callback);

    void onBoardCleared(ResultCallback callback);
}
