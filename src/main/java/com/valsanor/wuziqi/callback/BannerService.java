package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

public interface BannerService {

    /**
     * Loads the banner list, with the result returned through callback.
     */
    void loadBanners(ResultCallback callback);

}
