package com.valsanor.wuziqi.account;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.wuziqi.config.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.app.api.AppInfo;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;
import com.valsanor.wuziqi.callback.SessionCallback;
import com.valsanor.wuziqi.callback.ValueCallback;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.Course;

/**
 * Loads the item for a key, delivering a cached response first when one is stored.
 */
public class ActivityConfigService extends HttpBase implements ValueCallback {

    SessionCallback settings;

    public ActivityConfigService(MQManager manager) {
        super(manager);
        settings = ServiceFactory.of(manager).requestService();
    }

    @Override
    public void onToggle(final String key, final boolean enable, final ResultCallback callback) {
        AppInfo appInfo = ServiceFactory.of(manager).appInfoService();
        // Connected users load the per-user URL and read its cache only when enable is true.
        // Otherwise the public URL's cached copy is always delivered first.
        if (settings.isConnected()) {
            final String url = manager.util().str().format(ApiUrls.COURSE_USER_URL, key, manager.appVersion(), appInfo.getChannel());
            boolean hasCache = false;
            if (enable) {
                String response = manager.prop(url, String.class);
                if (manager.util().str().isNotBlank(response)) {
                    ApiResponse or = ApiResponse.parse(manager, response);
                    if (or.isSuccess()) {
                        // A cached body that does not parse as a success is skipped silently, and
                        // the network request still runs.
                        deliverFlaggedData(callback, or.parseData(Course.class), true);
                        hasCache = true;
                    }
                }
            }
            // hasCache is reassigned above, so the callback needs a final copy. The fresh result
            // is flagged true only when no cached result was delivered before it.
            final boolean finalHasCache = hasCache;
            getAndStore(url, true, new ResultCallback() {
                @Override
                public void onResult(ActionResult result) {
                    if (result.isSuccess()) {
                        ApiResponse ar = result.getData(ApiResponse.class);
                        if (ar.isSuccess()) {
                            deliverFlaggedData(callback, ar.parseData(Course.class), !finalHasCache);
                        } else {
                            deliverError(callback, ar.getMessage());
                        }
                    } else {
                        deliverError(callback, result.getMessage());
                    }
                }
            });
        } else {
            // Offline path: a cached copy and the network result are both flagged true, so the
            // callback can fire twice.
            final String url = manager.util().str().format(ApiUrls.COURSE_URL, key, manager.appVersion(), appInfo.getChannel());
            String response = manager.prop(url, String.class);
            if (manager.util().str().isNotBlank(response)) {
                ApiResponse or = ApiResponse.parse(manager, response);
                if (or.isSuccess()) {
                    deliverFlaggedData(callback, or.parseData(Course.class), true);
                }
            }
            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                    ApiResponse reply = ApiResponse.parse(manager, result.getResult());
                    if (reply.isSuccess()) {
                        // Only bodies that parse as success are stored, so the cache always holds
                        // the last good response.
                        manager.prop(url, result.getResult());
                        deliverFlaggedData(callback, reply.parseData(Course.class), true);
                    } else {
                        deliverError(callback, reply.getMessage());
                    }
                }

                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                    // A transport failure delivers empty even after cached data was delivered.
                    deliverEmpty(callback);
                }
            });
        }
    }
}
