/*
 * Handles app-level details: the remote app config, runtime permissions, the privacy pages and
 * opening pages in WebBrowserActivity or an outside browser. The config is fetched once and kept
 * in a static field shared by all instances. Later loads and getConfig read from that field.
 * loadConfig calls manager.get directly, not HttpBase.request, so no token is fetched and nothing
 * is stored. The privacy HTML comes from asset files, with the app and company names filled in
 * from string resources.
 */
package com.valsanor.wuziqi.core.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.config.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.activity.WebBrowserActivity;

import m.query.activity.MQActivity;
import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class AppInfoImpl extends HttpBase implements com.valsanor.wuziqi.core.app.api.AppInfo {

    /**
     * Static, so every instance the factory creates sees the same value. It is set only in
     * loadConfig's success branch.
     */
    private static AppConfig cachedConfig;

    public AppInfoImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void showUserPrivacy() {
        // 显示用户隐私
        ServiceFactory.of(manager).appInfoService().showHtml(userPrivacyHtml());
    }

    /**
     * Each placeholder is replaced wherever it appears in the asset.
     */
    public String userPrivacyHtml() {
        return manager.readAssetsFile("user_privacy.html")
            .replace("{APPNAME}", manager.stringResId(R.string.app_name))
            .replace("{COMPANYNAME}", manager.stringResId(R.string.company_name));
    }

    @Override
    public void requestPermissions(final String[] permissions, final ResultCallback callback) {
        // The listener is set before the permission request is made, and it reacts only to request
        // code 100, the code passed to requestPermission below. Results for other codes are
        // ignored, and the callback is not called for them.
        manager.getActivity(MQActivity.class).setActivityRequestPermissionsResult(new MQActivity.MQOnActivityRequestPermissionsResult() {
            @Override
            public void onActivityRequestPermissionsResult(int requestCode, String[] pp, int[] grantResults) {
                if (requestCode == 100) {

                    // An empty or null results array is reported as an error rather than a denial.
                    if (grantResults != null && grantResults.length > 0) {

                        // Only the first permission's result is checked. With several
                        // permissions, later denials are ignored.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            callback.onResult(com.valsanor.wuziqi.core.result.ServiceResult.ok());
                        }else{
                            callback.onResult(com.valsanor.wuziqi.core.result.ServiceResult.error("被拒绝"));
                        }
                    }else{
                        callback.onResult(com.valsanor.wuziqi.core.result.ServiceResult.error("未知操作"));
                    }
                }
            }
        });

        // Below API 23 (M), permissions are granted at install time, so success is reported at
        // once without asking the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.requestPermission(permissions, 100);
        }else{
            callback.onResult(com.valsanor.wuziqi.core.result.ServiceResult.ok());
        }
    }

    @Override
    public void loadConfig(final ResultCallback callback) {

        // The null check runs before any fetch completes, so two calls made close together both
        // hit the network, and the last success overwrites the cache.
        if (cachedConfig == null) {
            String channel = getChannel();
            String version = manager.appVersion();

            // The version is passed before the channel, so the template's placeholders must be in
            // that order.
            String url = manager.util().str().format(ApiUrls.appInfoUrl, version, channel);

            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                    deliverEmpty(callback);
                }

                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                    // 解析响应
                    ApiResponse response = ApiResponse.parse(manager, result.getResult());
                    if (response.isSuccess()) {
                        cachedConfig = response.parseData(AppConfig.class);

                        // If parsing gives null, a default AppConfig is cached instead, so the
                        // cache is never null after a successful response.
                        if (cachedConfig == null) cachedConfig = new AppConfig(manager);

                        deliverData(callback, cachedConfig);
                    } else {
                        // Failures are not cached, so the next loadConfig call tries the network
                        // again.
                        deliverError(callback, response.getMessage());
                    }
                }
            });
        } else {

            deliverData(callback, cachedConfig);
        }
    }

    @Override
    public void showHtml(String html) {
        Intent intent = new Intent(manager.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_HTML", html);
        manager.getActivity().startActivity(intent);
    }

    /**
     * 獲取緩存信息
     */
    @Override
    public AppConfig getConfig() {
        // Returns null until loadConfig has succeeded once.
        return cachedConfig;
    }

    /**
     * 打開页面
     *
     * @param url
     */
    @Override
    public void openPage(String url) {
        Intent intent = new Intent(manager.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_URL", url);
        manager.getActivity().startActivity(intent);
    }

    @Override
    public String getChannel() {
        // equals is called on the meta-data value, so it must be non-null. If the build left the
        // literal "{APPSTORE_CHANNEL}" in place, the channel falls back to "官网".
        String channel = manager.metaDataApplication("APPSTORE_CHANNEL");
        if (channel.equals("{APPSTORE_CHANNEL}")) channel = "官网";

        return channel;
    }

    @Override
    public void showAppPrivacy() {
        ServiceFactory.of(manager).appInfoService().showHtml(appPrivacyHtml());
    }

    @Override
    public void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Uses an implicit ACTION_VIEW intent, so the system picks the app that opens the URI.
        manager.startActivity(it);
    }

    public String appPrivacyHtml() {
        return manager.readAssetsFile("app_privacy.html")
            .replace("{APPNAME}", manager.stringResId(R.string.app_name))
            .replace("{COMPANYNAME}", manager.stringResId(R.string.company_name));
    }
}
