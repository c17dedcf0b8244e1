package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface ActionListener {
    void onEdit(ResponseCallback responseCallback);

    /**
     * onNamed is the only method in this interface that takes a path.
     */
    void onNamed(final String path, ResponseCallback responseCallback);

    void onExpand(ResponseCallback responseCallback);

    void onCollapse(ResponseCallback responseCallback);
}
