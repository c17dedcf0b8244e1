package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

/**
 * Articles: detail, view count, the home list and recommendations, tips, category lists and the
 * categories themselves. cates is a comma-separated list of category ids.
 */
public interface ArticleService {
    void getArticleDetail(String id, boolean refresh, ResponseCallback responseCallback);
    void getHomeList(String cates, final int page, final int pageSize, ResponseCallback responseCallback);
    void getTips(final String cates, ResponseCallback responseCallback);
    /**
     * type -1 stands for any type.
     */
    void getArticleList(String cates, int type, int page, int pageSize, ResponseCallback responseCallback);
    void getCategories(final int pid, ResponseCallback responseCallback);
    void getHomeRecommends(final String cates, final int type, ResponseCallback responseCallback);
    void addHit(final String id);
}
