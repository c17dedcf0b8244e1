package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface RenameListener {
    /**
     * Only the path is passed; the new name is not part of this call.
     */
    void onRename(final String path, ResponseCallback responseCallback);
}
