package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Post;

public interface ShareService {
    void shareArticle(final Post post, ResponseCallback responseCallback);

    /**
     * Shares the app's page, under the user's uid when logged in.
     */
    void shareApp(ResponseCallback responseCallback);
}
