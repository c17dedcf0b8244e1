package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Post;

public interface MoveListener {
    void onMoveTo(final Post post, ResponseCallback responseCallback);

    /**
     * onMoveDone carries no Post, unlike onMoveTo, and receives only the callback.
     */
    void onMoveDone(ResponseCallback responseCallback);
}
