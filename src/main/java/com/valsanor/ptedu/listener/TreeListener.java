package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Post;

/**
 * onOpen receives a whole Post, while onRemove identifies its target only by path.
 */
public interface TreeListener {
    void onRemove(final String path, ResponseCallback responseCallback);
    void onOpen(final Post post, ResponseCallback responseCallback);
    void onRange(int firstVisible, int visibleCount, ResponseCallback responseCallback);
}
