package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface BannerService {
    /**
     * The home banners; in review mode without the vip and task entries.
     */
    void getBanners(ResponseCallback responseCallback);
}
