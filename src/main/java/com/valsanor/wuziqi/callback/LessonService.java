package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

public interface LessonService {

    /**
     * Fetches the lesson with the given id, with the outcome returned through callback. useCache
     * lets a stored copy be delivered before the fresh one.
     */
    void fetchLesson(String id, boolean useCache, ResultCallback callback);
}
