package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface CourseService {
    /**
     * useCache: a logged-in user also gets the stored copy first.
     */
    void getLessonDetail(final String id, boolean useCache, ResponseCallback responseCallback);
}
