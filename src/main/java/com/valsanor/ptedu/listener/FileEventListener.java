package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

/**
 * Every notification except notifyError carries a ResponseCallback; notifyError takes only the
 * message.
 */
public interface FileEventListener {
    void notifyStateChanged(String path, boolean success, ResponseCallback responseCallback);
    void notifyProgress(String path, final int position, final int max, ResponseCallback responseCallback);
    void notifyRemoved(final String path, ResponseCallback responseCallback);
    /**
     * A move carries both a path and an index for each end, source first.
     */
    void notifyMoved(String from, int indexFrom, int to, int indexTo, ResponseCallback responseCallback);
    void notifyIndexChanged(final int index, ResponseCallback responseCallback);
    void notifyAdded(final String path, final int index, ResponseCallback responseCallback);
    void notifyError(final String message);
}
