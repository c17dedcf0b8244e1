package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

/**
 * Article requests. Every method except addHit reports back through the ResultCallback it is
 * given.
 */
public interface ArticleService {

    void addHit(String id);

    void loadRecommends(String cates, int type, ResultCallback callback);

    void loadArticles(String cates, int type, int page, int pageSize, ResultCallback callback);

    void loadHomeList(String cates, int page, int pageSize, ResultCallback callback);

    void loadArticle(String id, boolean refresh, ResultCallback callback);

}
