// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// wraps one view (jQuery-like setters, web and refresh helpers) and, being a manager rooted at that
// view, offers the whole MQManager API as well.
package m.query.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import m.query.widget.base.MQNavBar;
import m.query.widget.web.MQWebLayout;

public class MQElement extends MQManager {

    public interface MQOnClickListener {
        void onClick(MQElement element);
    }

    public MQElement(View view) {
        super(view.getContext());
        root = view;
    }

    public View toView() {
        return root;
    }

    public <T extends View> T toView(Class<T> type) {
        return type.cast(root);
    }

    public RecyclerView toRecycleView() {
        return (RecyclerView) root;
    }

    public RecyclerView toMQRecycleView() {
        return (RecyclerView) root;
    }

    public ImageView toImageView() {
        return (ImageView) root;
    }

    public MQNavBar toNavBar() {
        return (MQNavBar) root;
    }

    public void text(CharSequence text) {
        ((TextView) root).setText(text);
    }

    public String text() {
        return ((TextView) root).getText().toString();
    }

    public void visible(int visibility) {
        root.setVisibility(visibility);
    }

    public void click(final MQOnClickListener listener) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(MQElement.this);
            }
        });
    }

    public void click() {
        root.performClick();
    }

    public void image(int drawableRes) {
        ((ImageView) root).setImageResource(drawableRes);
    }

    public void loadImageFadeIn(String url) {
        Glide.with(getContext()).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(toImageView());
    }

    public void textColor(int argb) {
        ((TextView) root).setTextColor(argb);
    }

    public void textColorResId(int colorRes) {
        textColor(getContext().getResources().getColor(colorRes));
    }

    public void adjustViewBounds(boolean adjust) {
        toImageView().setAdjustViewBounds(adjust);
    }

    public void scaleType(ImageView.ScaleType type) {
        toImageView().setScaleType(type);
    }

    public void add(MQElement child) {
        ((ViewGroup) root).addView(child.toView());
    }

    public void height(int px) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        lp.height = px;
        root.setLayoutParams(lp);
    }

    // ---- web helpers: the view is a WebView or an MQWebLayout holding one

    WebView webView() {
        if (root instanceof MQWebLayout) {
            return ((MQWebLayout) root).getWebViewElement().toView(WebView.class);
        }
        return (WebView) root;
    }

    public void webResponsive() {
        WebSettings s = webView().getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setDefaultTextEncodingName("utf-8");
    }

    public void webJSInterface(Object jsObject, String name) {
        webView().getSettings().setJavaScriptEnabled(true);
        webView().addJavascriptInterface(jsObject, name);
    }

    public void webLoadHtml(String html) {
        webView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void webLoadUrl(String url) {
        webView().loadUrl(url);
    }

    public String webTitle() {
        return webView().getTitle();
    }

    public boolean webCanGoBack() {
        return webView().canGoBack();
    }

    public void webGoBack() {
        webView().goBack();
    }

    public void webViewClient(WebViewClient client) {
        ((MQWebLayout) root).setWebViewClient(client);
    }

    public void webOnLoadFinishListener(MQWebLayout.OnLoadFinishListener listener) {
        ((MQWebLayout) root).setOnLoadFinishListener(listener);
    }

    public void webOnCutImageListener(MQWebLayout.OnCutImageListener listener) {
        ((MQWebLayout) root).setOnCutImageListener(listener);
    }

    // ---- refresh helpers: the view is an XRefreshView (MQWebLayout is one)

    public void loadMoreEnable(boolean enable) {
        ((XRefreshView) root).setPullLoadEnable(enable);
    }

    public void refreshStop() {
        ((XRefreshView) root).stopRefresh();
    }

    public void refreshLoadMoreStop() {
        ((XRefreshView) root).stopLoadMore();
    }
}
