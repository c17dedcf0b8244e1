/*
 * Hosts a pull-to-refresh web layout that loads either a URL or raw HTML given in the intent
 * extras. Query parameters of the loaded URL control behaviour: disablePull=1 turns off pull
 * gestures, and enableloadmore=1 turns on automatic load-more, which calls the page's own
 * loadData(false) script. A clicked link carrying openNewWindow=1 goes to the app's URL opener
 * instead of loading in place. currentUrl holds the last in-place URL, which pull refresh reloads,
 * and the back key walks web history before closing.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.WebBridge;
import com.valsanor.ptedu.config.AppConfig;
import com.valsanor.ptedu.util.MessageLog;

import java.util.Map;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.web.MQWebLayout;

public class WebBrowserActivity extends BaseNavActivity {
    @MQBindElement(R.id.wlMain)
    MQElement webElement;

    WebBridge jsInterface;

    /**
     * currentUrl takes the URL extra in onInit and may be null. A blank pageTitle means the page's
     * own title is used.
     */
    String currentUrl = "", pageTitle = "";

    /**
     * A null URL disables pull. Otherwise pull is enabled unless disablePull is exactly "1", so
     * "?disablePull=0" or no parameter keeps it on. Silent load-more is always set opposite to
     * pull.
     */
    void enablePull() {
        if (currentUrl != null) {
            Map<String, String> map = $.util().url().params(currentUrl);

            if (!map.containsKey("disablePull") ||
                    !map.get("disablePull").equals("1")) {
                webElement.toView(MQWebLayout.class).setEnableScrollPullDown(true);
                webElement.toView(MQWebLayout.class).setEnableScrollPullUp(true);

                webElement.toView(MQWebLayout.class).setSilenceLoadMore(false);

                return;
            }
        }

        webElement.toView(MQWebLayout.class).setEnableScrollPullDown(false);
        webElement.toView(MQWebLayout.class).setEnableScrollPullUp(false);

        webElement.toView(MQWebLayout.class).setSilenceLoadMore(true);
    }

    public MQElement getWebLayout() {
        return webElement;
    }

    /**
     * currentUrl is updated first so a later pull refresh reloads this page. Pull and load-more
     * settings are recomputed from each new URL.
     */
    void href(String url) {
        currentUrl = url;

        webElement.webLoadUrl(url);

        enablePull();

        supportLoadMore(url);
    }

    @Override
    protected void onInit() {
        showNavBar();

        // The close button ends the whole screen, while the back key goes back in history first.
        showNavBarLeftButton(R.mipmap.nav_icon_close, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement clickedElement) {
                finish();
            }
        });

        jsInterface = ApiFactory.of($).web();

        Intent intent = getIntent();

        String url = intent.getStringExtra("STRING_EXTRA_URL");
        String html = intent.getStringExtra("STRING_EXTRA_HTML");

        pageTitle = intent.getStringExtra("STRING_EXTRA_TITLE");

        setNavBarTitle($.util().str().cut(pageTitle, 26));

        MQWebLayout webLayout = webElement.toView(MQWebLayout.class);

        webLayout.getProgress().visible(View.GONE);

        webLayout.setRefreshEnable(true);

        currentUrl = url;

        // Load-more asks the page script for more data. Refresh reloads currentUrl, or the HTML
        // extra when there is no URL.
        webLayout.setOnPullRefreshListener(new MQWebLayout.MQOnPullRefreshListener() {
            @Override
            public void onLoadMore(boolean isAuto) {
                webElement.webLoadUrl("javascript:loadData(false);");
            }

            @Override
            public void onRefresh() {
                refreshUrl(currentUrl, html);
            }
        });

        webElement.webOnLoadFinishListener(new MQWebLayout.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(MQElement webView) {
                String title = webElement.webTitle();

                // The page's title is used only when the caller supplied none, cut to 26
                // characters like the caller's title.
                if ($.util().str().isBlank(pageTitle)) {
                    setNavBarTitle($.util().str().cut(title, 26));
                }
            }
        });

        webElement.webOnCutImageListener(new MQWebLayout.OnCutImageListener() {
            @Override
            public void onFinish(Uri[] uris) {
                for (Uri uri : uris) {
                    MessageLog.log($.util().file().path($.getContext(), uri));
                }
            }
        });

        // The bridge is attached to the inner web view under the name AppConfig.appTag.
        webLayout.getWebViewElement().webJSInterface(jsInterface, AppConfig.appTag);
        webElement.webViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only valid URLs are taken over, and returning true stops the WebView from
                // loading them itself. Other URLs return false and load normally.
                if ($.util().url().vaild(url)) {
                    Map<String, String> map = $.util().url().params(url);

                    // openNewWindow=1 sends the link to the app's opener. Otherwise href loads it
                    // in place and updates currentUrl.
                    if (map.containsKey("openNewWindow") && map.get("openNewWindow").equals("1")) {
                        open(url);
                    } else {

                        href(url);
                    }

                    return true;
                }

                return false;
            }
        });

        refreshUrl(currentUrl, html);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is always consumed. webViewBack closes the screen only when there is no
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            webViewBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_web_browser;
    }

    void open(String url) {
        ApiFactory.of($).appInfo().openUrl(url);
    }

    void refreshUrl(String url, String html) {
        // Clears the layout's load-complete state before every reload.
        webElement.toView(MQWebLayout.class).setLoadComplete(false);

        // A blank URL falls back to the HTML extra, with pull settings taken from currentUrl.
        if ($.util().str().isNotBlank(url)) {
            $.util().log().debug(WebBrowserActivity.class, "current web view url = " + url);

            href(url);
        } else {
            enablePull();

            webElement.webLoadHtml(html);
        }
    }

    /**
     * Load-more is on only when enableloadmore is exactly "1". A null URL turns it off, and the
     * element and layout flags are always set together.
     */
    void supportLoadMore(String url) {
        boolean support = false;

        if (url != null) {
            Map<String, String> params = $.util().url().params(url);

            if (params.containsKey("enableloadmore") && params.get("enableloadmore").equals("1")) {
                support = true;
            }
        }

        webElement.loadMoreEnable(support);
        webElement.toView(MQWebLayout.class).setAutoLoadMore(support);
    }

    public void webViewBack() {
        if (webElement.webCanGoBack()) {
            webElement.webGoBack();
        } else {
            finish();
        }
    }
}
