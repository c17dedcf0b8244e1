/*
 * Adds, removes and lists collected posts, choosing per call between the local CourseItem table
 * and server form posts by whether isLocal holds. Local add and remove finish at once with a fixed
 * message, while server ones go through postCollection and postForm with the post id as post_id.
 * getCollections always queries the server, even when isLocal holds.
 */
package com.valsanor.ptedu.api.service.impl;

import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.model.db.CourseItem;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Post;
import com.valsanor.ptedu.model2.Recommend;
import com.valsanor.ptedu.model2.ServerResult;

import java.util.HashMap;

import m.query.main.MQManager;

/**
 * Collections. In review mode, or while no config is loaded, they live in the local CourseItem
 * table instead of on the server, which is where Post.isCollected looks then.
 */
public class CollectionServiceImpl extends BaseApi implements CollectionService {

    public CollectionServiceImpl(MQManager manager) {
        super(manager);
    }

    boolean isLocal() {
        AppConfig config = ApiFactory.of(manager).appInfo().getConfig();
        // A null config counts as local, so collections made while getConfig returns null stay on
        // the device.
        return config == null || config.isReview();
    }

    @Override
    public void removeCollection(String id, ResponseCallback callback) {
        if (isLocal()) {
            CourseItem.remove(id);
            callbackMessage(callback, "已取消收藏");
            // Returning here keeps a local change from also reaching the server.
            return;
        }
        postCollection(ApiUrls.collectionRemoveUrl, id, callback);
    }

    @Override
    public void addCollection(Post post, ResponseCallback callback) {
        if (isLocal()) {
            CourseItem.save(post.toFavoriteItem());
            callbackMessage(callback, "收藏成功");
            return;
        }
        // Only the post id goes to the server, while the local branch stores the whole Post as a
        // favorite item.
        postCollection(ApiUrls.collectionAddUrl, post.getId(), callback);
    }

    /**
     * One page of the server collection as a List of Recommend.
     */
    @Override
    public void getCollections(int page, int pageSize, final ResponseCallback callback) {
        requestGet(manager.util().str().format(ApiUrls.collectionListUrl, page, pageSize), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isSuccess()) {
                    // The reply is unwrapped to its ServerResult, whose notifyResult reports the
                    // Recommend page or the server's failure.
                    response.getData(ServerResult.class).notifyResult(CollectionServiceImpl.this, Recommend.class, callback);
                } else {
                    callbackFailure(callback, response.getMessage());
                }
            }
        });
    }

    void postCollection(String url, String postId, final ResponseCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("post_id", postId);
        postForm(url, query, callback);
    }
}
