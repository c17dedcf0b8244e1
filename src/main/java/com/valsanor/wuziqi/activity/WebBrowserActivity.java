/*
 * Hosts a web page or an HTML string passed in the intent, inside a pull-to-refresh web layout.
 * onInit reads the url, html and title extras, wires listeners for refresh, load-more, page
 * finish, image cutting and link interception, then calls refreshUrl. Query parameters on a loaded
 * URL change behaviour: openNewWindow=1 sends a link to the external browser, disablePull=1 turns
 * off pulling, and enableloadmore=1 turns on load-more. The url field holds the last URL loaded
 * through href, so a pull refresh reloads that page; back steps through web history before
 * closing.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.common.utils.ImageFileHelper;
import com.valsanor.wuziqi.common.config.JsBridge;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.impl.WebJsBridge;

import java.util.Map;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.web.MQWebLayout;

/**
 * 通用浏览器
 */
public class WebBrowserActivity extends RatingBaseActivity {

    @MQBindElement(R.id.wlMain)
    MQElement webLayout;

    /**
     * Overwritten by the intent extra in onInit and by every link loaded through href; it can be
     * null when only html was given.
     */
    String url = "";
    String title = "";
    WebJsBridge dataSource;

    /**
     * A back key-down is always consumed: it goes back in web history, or finishes when there is
     * none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    @Override
    protected void onInit() {

        showNavBar();
        showNavBarLeftButton(R.mipmap.nav_icon_close, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                finish();
            }
        });

        dataSource = ServiceFactory.of($).jsInterface();

        Intent intent = getIntent();

        final String extraUrl =
                intent.getStringExtra("STRING_EXTRA_URL");

        final String html =
                intent.getStringExtra("STRING_EXTRA_HTML");

        // With an empty title, the page's own title fills the bar once loading finishes.
        title =
                intent.getStringExtra("STRING_EXTRA_TITLE");

        setNavBarTitle($.util().str().cut(title, 26));

        MQWebLayout layout =
                webLayout.toView(MQWebLayout.class);

        layout.getProgress()
                .visible(View.GONE);

        layout.setRefreshEnable(true);

        this.url = extraUrl;

        layout.setOnPullRefreshListener(new MQWebLayout.MQOnPullRefreshListener() {
            @Override
            public void onLoadMore(boolean silence) {
                // Load-more is handed to the page itself by calling its loadData(false) function
                // through a javascript: URL.
                webLayout.webLoadUrl("javascript:loadData(false);");
            }

            @Override
            public void onRefresh() {
                // Refresh uses the url field, that is the last page loaded through href, together
                // with the original html.
                refreshUrl(url, html);
            }
        });

        webLayout.webOnLoadFinishListener(new MQWebLayout.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(MQElement web) {

                String pageTitle = webLayout.webTitle();

                // The page title replaces the bar text only when no title extra was given.
                if ($.util().str().isBlank(title)) {
                    setNavBarTitle($.util().str().cut(pageTitle, 26));
                }

            }
        });

        webLayout.webOnCutImageListener(new MQWebLayout.OnCutImageListener() {
            @Override
            public void onFinish(Uri[] uri) {

                // Each returned image uri is turned into a file path and passed to
                // ImageFileHelper.
                for (Uri source : uri) {
                    ImageFileHelper.handlePath(
                            $.util().file().path($.getContext(), source)
                    );
                }

            }
        });

        layout.getWebViewElement().webJSInterface(dataSource, JsBridge.instance);

        webLayout.webViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links that pass the url check are handled here, and returning true stops the
                // WebView's own navigation; other links are left to the WebView.
                if ($.util().url().vaild(url))
                {
                    Map <String, String> args = $.util().url().params(url);
                    // Example: a link ending in ?openNewWindow=1 opens externally and this page
                    // stays; any other value, or no parameter, loads the link here through href.
                    if (args.containsKey("openNewWindow") && args.get("openNewWindow").equals("1"))
                    {
                        WebBrowserActivity.this.open(url);
                    }
                    else
                    {
                        WebBrowserActivity.this.href(url);
                    }
                    return true;
                }

                return false;

            }
        });

        refreshUrl(url, html);

    }

    public MQElement getWebLayout() {
        return webLayout;
    }

    /**
     * Pulling is on unless the current url has disablePull=1; with a null url, as with html-only
     * content, pulling is off and load-more becomes silent.
     */
    void enablePull()
    {

        if (url != null)
        {
            Map <String, String> args = $.util().url().params(this.url);
            // Example: "a?disablePull=1" turns both pulls off; "a?disablePull=0" or no parameter
            // turns both on.
            if (!args.containsKey("disablePull") || !args.get("disablePull").equals("1"))
            {
                webLayout.toView(MQWebLayout.class).setEnableScrollPullDown(true);

                webLayout.toView(MQWebLayout.class).setEnableScrollPullUp(true);

                webLayout.toView(MQWebLayout.class).setSilenceLoadMore(false);
                return;
            }
        }

        webLayout.toView(MQWebLayout.class).setEnableScrollPullDown(false);

        webLayout.toView(MQWebLayout.class).setEnableScrollPullUp(false);

        webLayout.toView(MQWebLayout.class).setSilenceLoadMore(true);
    }

    void refreshUrl(String url, String html) {

        // Marks the layout as not loaded before a new load starts.
        webLayout
                .toView(MQWebLayout.class)
                .setLoadComplete(false);


        // A non-blank url wins over html; the html is loaded only when the url is blank or
        // missing.
        if ($.util().str().isNotBlank(url))
        {

            $.util().log().debug(WebBrowserActivity.class, "current web view url = " + url);

            this.href(url);

        } else {

            this.enablePull();
            webLayout.webLoadHtml(html);
        }

    }

    /**
     * url is set first so that enablePull and later refreshes see the new address.
     */
    void href(String url) {
        this.url = url;
        webLayout.webLoadUrl(url);
        this.enablePull();
        this.supportLoadMore(url);
    }

    void open(String url)
    {
        ServiceFactory.of($).appInfoService().openInBrowser(url);
    }

    void supportLoadMore(String url) {

        boolean support = false;
        if (url != null)
        {
            Map <String, String> args = $.util().url().params(url);
            // The key must be the lowercase "enableloadmore" with the value "1"; a null url leaves
            // support false.
            if (args.containsKey("enableloadmore") && args.get("enableloadmore").equals("1"))
            {
                support = true;
            }
            else
            {
                support = false;
            }
        }

        webLayout.loadMoreEnable(support);

        webLayout.toView(MQWebLayout.class).setAutoLoadMore(support);
    }

    /**
     * Also called by the back key handler in onKeyDown.
     */
    public void webViewBack() {

        if (webLayout.webCanGoBack()) {
            webLayout.webGoBack();
        } else {
            finish();
        }

    }

}
