package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface ResourceService {
    /**
     * The resource's detail as a Lesson.
     */
    void getResourceDetail(final String id, ResponseCallback responseCallback);
}
