/*
 * Fetches the home banner list for a slide id, delivering a cached copy first and then the network
 * result, each passed through a review-mode filter before it reaches the caller. loadBanners reads
 * the response stored under the request URL, then requests that same URL. A successful reply is
 * stored under the URL so the next call has a cache. filterBanners loads the app config and strips
 * the vip and task entries only when that config is in review mode. The callback can therefore
 * fire twice: once from the cache and once from the network.
 */
package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.BannerService;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerServiceImpl extends BaseApi implements BannerService {

    public BannerServiceImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void getBanners(ResponseCallback callback) {
        // 21 is the id of the home banner slide.
        loadBanners(21, callback);
    }

    /**
     * When the config call fails or returns no config, the list passes through untouched, so
     * banners are never dropped for lack of a config. Example: a review-mode config and entries
     * with urls vip, task and course leave only course.
     */
    void filterBanners(final List<Banner> data, final ResponseCallback callback) {
        ApiFactory.of(manager).appInfo().loadConfig(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                if (result.isSuccess()) {
                    AppConfig appConfig = result.getData(AppConfig.class);
                    // In review mode the "vip" and "task" entries are hidden
                    if (appConfig != null && appConfig.isReview()) {
                        List<Banner> banners = new ArrayList<Banner>();
                        for (Banner banner : data) {
                            if (!banner.getUrl().equals("vip") && !banner.getUrl().equals("task")) {
                                banners.add(banner);
                            }
                        }
                        callbackData(callback, banners);
                    } else {
                        callbackData(callback, data);
                    }
                } else {
                    callbackData(callback, data);
                }
            }
        });
    }

    /**
     * The formatted URL is the cache key. A stored response that parses but is not a success is
     * ignored, and only the network result is delivered.
     */
    void loadBanners(int slideId, final ResponseCallback callback) {
        final String url = manager.util().str().format(ApiUrls.slideItemsUrl, slideId);
        String response = manager.prop(url, String.class);
        if (manager.util().str().isNotBlank(response)) {
            ServerResult or = ServerResult.parse(manager, response);
            if (or.isSuccess()) {
                filterBanners(or.parseDataList(Banner.class), callback);
            }
        }

        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                ServerResult reply = ServerResult.parse(manager, result.getResult());
                if (reply.isSuccess()) {
                    // Only successful replies are stored, so a server error never replaces a good
                    // cached copy.
                    manager.prop(url, result.getResult());
                    filterBanners(reply.parseDataList(Banner.class), callback);
                } else {
                    callbackFailure(callback, reply.getMessage());
                }
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                // A transport failure delivers requestFailed even after a cached list was delivered.
                callbackRequestFailed(callback);
            }
        });
    }
}
