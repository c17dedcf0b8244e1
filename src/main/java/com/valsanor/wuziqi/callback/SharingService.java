package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;
import com.valsanor.wuziqi.model.Article;

/**
 * Sharing an article, or the app itself.
 */
public interface SharingService {

    void share(Article article, ResultCallback callback);

    void shareApp(ResultCallback callback);
}
