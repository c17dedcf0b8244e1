package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface ToggleListener {
    /**
     * One method serves both directions, and the open flag tells them apart.
     */
    void onToggle(final String path, boolean open, ResponseCallback responseCallback);
}
