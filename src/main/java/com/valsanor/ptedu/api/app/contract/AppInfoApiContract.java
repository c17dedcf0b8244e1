/*
 * Declares app-level operations reached through ApiFactory.appInfo(): channel, remote config,
 * permissions, and opening HTML, URLs, privacy pages or a browser.
 */
package com.valsanor.ptedu.api.app.contract;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.AppConfig;

/**
 * App info and config (implemented by AppInfoApi).
 */
public interface AppInfoApiContract {
    String getChannel();

    void loadConfig(ResponseCallback callback);

    /**
     * Callers treat a null result as no config loaded.
     */
    AppConfig getConfig();

    void requestPermissions(String[] permission, ResponseCallback callback);

    void openHtml(String html);

    void openUrl(String url);

    void showAppPrivacy();

    void showUserPrivacy();

    void openBrowser(String url);
}
