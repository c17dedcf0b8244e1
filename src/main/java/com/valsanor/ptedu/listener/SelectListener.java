package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.manager.callback.base.ResponseCallback;

public interface SelectListener {
    /**
     * No selection data is passed to onSelect, only the callback.
     */
    void onSelect(ResponseCallback responseCallback);
}
