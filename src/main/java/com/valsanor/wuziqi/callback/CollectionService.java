package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;
import com.valsanor.wuziqi.model.Article;

/**
 * The user's collection. Each request answers through the ResultCallback it receives.
 */
public interface CollectionService {

    void loadCollections(int page, int pageSize, ResultCallback callback);

    void removeCollection(String id, ResultCallback callback);

    void addCollection(Article article, ResultCallback callback);
}
