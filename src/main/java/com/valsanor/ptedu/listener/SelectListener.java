package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface SelectListener {
    /**
     * No selection data is passed to onSelect, only the callback.
     */
    void onSelect(ResponseCallback responseCallback);
}
