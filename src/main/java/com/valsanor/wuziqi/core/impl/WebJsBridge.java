/*
 * Exposes methods to JavaScript running in a WebView. Only the methods marked @JavascriptInterface
 * can be called from the page, and they take calls from the page's script. Navigation calls start
 * the matching activity from the current BaseActivity. Load-status calls register a listener under
 * a fixed event name and then fire it, and that listener stops the refresh or load-more state of
 * WebBrowserActivity's layout and may show a message. The helpers that show messages are
 * package-private, so page script cannot reach them directly.
 */
package com.valsanor.wuziqi.core.impl;

import android.webkit.JavascriptInterface;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.app.api.AppInfo;
import com.valsanor.wuziqi.activity.ArticleDetailActivity;
import com.valsanor.wuziqi.activity.BaseActivity;
import com.valsanor.wuziqi.activity.LessonPlayerActivity;
import com.valsanor.wuziqi.activity.LoginActivity;
import com.valsanor.wuziqi.activity.ResourceDetailActivity;
import com.valsanor.wuziqi.activity.WebBrowserActivity;

import java.util.ArrayList;

import m.query.main.MQManager;
import m.query.manager.MQEventManager;
import m.query.manager.MQJavaScriptManager;

/**
 * WebView 页面调用的 JS 接口
 */
public class WebJsBridge  extends MQJavaScriptManager {

    /**
     * Field initializers run after super($) returns, so this relies on the superclass constructor
     * having stored $.
     */
    AppInfo appInfo = ServiceFactory.of($).appInfoService();

    public WebJsBridge(MQManager $) {
        super($);
    }

    @JavascriptInterface
    public void lesson(String id) {
        LessonPlayerActivity.launch($.getActivity(BaseActivity.class), id);
    }

    @JavascriptInterface
    public void file(String id) {
        ResourceDetailActivity.start($.getActivity(BaseActivity.class), id);
    }

    /**
     * Does nothing when the current activity is not a WebBrowserActivity. Any exception from the
     * view lookup is printed and swallowed, so a layout without these views does not break the
     * script call.
     */
    void showFooterMessage(String message) {
        try {
            WebBrowserActivity activity = $.getActivity(WebBrowserActivity.class);
            if (activity != null) activity.getWebLayout().toView(XRefreshView.class).getCustomFooterView(XRefreshViewFooter.class).setMessage(message);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showHeaderMessage(String message) {
        try {
            WebBrowserActivity activity = $.getActivity(WebBrowserActivity.class);
            if (activity != null) activity.getWebLayout().toView(XRefreshView.class).getCustomHeaderView(XRefreshViewHeader.class).setMessage(message);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page can fire any event name it chooses.
     */
    @JavascriptInterface
    public void fireEvent(String eventName) {
        $.fireEvent(eventName);
    }

    /**
     * Sets the same message on both the header and the footer.
     */
    void showLoadError(String message) {
        showHeaderMessage(message);
        showFooterMessage(message);
    }

    @JavascriptInterface
    public void article(String id) {
        ArticleDetailActivity.launch($.getActivity(BaseActivity.class), id);
    }

    @JavascriptInterface
    public void openUrlInApp(String url) {
        appInfo.openPage(url);
    }

    @JavascriptInterface
    public void showImage(String urls, int index) {
        // split takes a regex, so the pipe is escaped. For example, "a.jpg|b.jpg" with index 1
        // opens the viewer on b.jpg. Trailing empty pieces are dropped, and index is not checked
        // against the list size.
        String[] groups = urls.split("\\|");
        ArrayList<String> urlList = new ArrayList<>();
        for (String url : groups) {
            urlList.add(url);
        }

        new com.awen.photo.photopick.controller.PhotoPagerConfig.Builder($.getActivity())
                .setBigImageUrls(urlList)
                .setPosition(index)
                .setSavaImage(true)
                .build();
    }

    @JavascriptInterface
    public void loadError(final String message) {
        // The listener captures this call's message, so the text shown is always the one passed by
        // the latest loadError call.
        $.setEvent("webview_load_error", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {

                WebBrowserActivity activity = $.getActivity(WebBrowserActivity.class);

                if (activity != null) {
                    // Both loading indicators are stopped before the message is shown.
                    activity.getWebLayout().refreshLoadMoreStop();
                    activity.getWebLayout().refreshStop();

                    showLoadError(message);
                }
            }
        });

        $.fireEvent("webview_load_error", true);
    }

    @JavascriptInterface
    public void login() {
        $.setEvent("webview_login", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {

                LoginActivity.launch($.getActivity(BaseActivity.class));
            }
        });

        $.fireEvent("webview_login", true);
    }

    @JavascriptInterface
    public void loadDone() {
        // Same as loadSuccess: only the load-more state is stopped, and the pull-to-refresh state
        // is left as it is.
        $.setEvent("webview_load_done", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {


                WebBrowserActivity activity = $.getActivity(WebBrowserActivity.class);

                if (activity != null) activity.getWebLayout().refreshLoadMoreStop();
            }
        });

        $.fireEvent("webview_load_done", true);
    }

    @JavascriptInterface
    public void loadSuccess() {
        $.setEvent("webview_load_success", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {

                WebBrowserActivity activity = $.getActivity(WebBrowserActivity.class);

                if (activity != null) activity.getWebLayout().refreshLoadMoreStop();
            }
        });

        $.fireEvent("webview_load_success", true);
    }
}
