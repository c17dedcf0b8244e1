/*
 * Declares the collection requests, each answered asynchronously through its ResponseCallback.
 * Adding takes the whole Post, while the other two need only ids or paging.
 */
package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Post;

/**
 * The user's collection: removeCollection takes the post's id.
 */
public interface CollectionService {
    void removeCollection(final String id, ResponseCallback responseCallback);
    void addCollection(final Post post, ResponseCallback responseCallback);
    void getCollections(int page, int pageSize, ResponseCallback responseCallback);
}
