package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

/**
 * Methods taking a lessonId name their lesson; onTap, onZoom and onBind act without one.
 */
public interface LessonListener {
    void onLoad(String lessonId, ResponseCallback onDismiss);

    void onQueue(String lessonId, ResponseCallback onDismiss);

    void onSave(String lessonId, ResponseCallback onDismiss);

    void onTap(ResponseCallback onDismiss);

    void onZoom(ResponseCallback onDismiss);

    void onAttach(String lessonId, ResponseCallback onDismiss);

    void onBind(ResponseCallback onDismiss);

    void onFocus(String lessonId, ResponseCallback onDismiss);
}
