// Stand-in for m.query's MQWebLayout (the m.query framework is not published): an XRefreshView
// holding a WebView (JavaScript on) with a thin progress bar, pull-down refresh and load-more
// reported to an MQOnPullRefreshListener, a page-finished listener, and a file chooser whose picked
// files go back to the page and to an OnCutImageListener.
package m.query.widget.web;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.andview.refreshview.XRefreshView;

import m.query.main.MQElement;
import m.query.widget.refresh.MQRefreshViewHeader;

public class MQWebLayout extends XRefreshView {

    final WebView webView;
    final ProgressBar progress;
    WebViewClient webViewClient;
    OnLoadFinishListener onLoadFinishListener;
    OnCutImageListener onCutImageListener;

    public MQWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomHeaderView(new MQRefreshViewHeader(context));
        FrameLayout frame = new FrameLayout(context);
        webView = new WebView(context);
        frame.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        frame.addView(progress, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        addView(frame);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewClient != null) webViewClient.onPageFinished(view, url);
                stopRefresh();
                if (onLoadFinishListener != null) onLoadFinishListener.onLoadFinish(new MQElement(view));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Context c = getContext();
                while (!(c instanceof FragmentActivity)) c = ((ContextWrapper) c).getBaseContext();
                FileChooserFragment chooser = new FileChooserFragment();
                chooser.callback = callback;
                chooser.listener = onCutImageListener;
                ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().add(chooser, "mq_file_chooser").commitNow();
                chooser.startActivityForResult(params.createIntent(), 1);
                return true;
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public MQElement getWebViewElement() {
        return new MQElement(webView);
    }

    public MQElement getProgress() {
        return new MQElement(progress);
    }

    public void setRefreshEnable(boolean enable) {
        setPullRefreshEnable(enable);
    }

    /** The client is consulted for URL overrides and page-finished; the layout keeps its own hooks. */
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        onLoadFinishListener = listener;
    }

    public void setOnCutImageListener(OnCutImageListener listener) {
        onCutImageListener = listener;
    }

    public void setOnPullRefreshListener(final MQOnPullRefreshListener listener) {
        setXRefreshViewListener(new XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                listener.onLoadMore(isSilence);
            }
        });
    }

    /** Receives the picked files for the page's file input. */
    public static class FileChooserFragment extends Fragment {
        ValueCallback<Uri[]> callback;
        OnCutImageListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (callback != null) callback.onReceiveValue(uris);
            if (uris != null && listener != null) listener.onFinish(uris);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface MQOnPullRefreshListener {
        void onLoadMore(boolean isSilence);

        void onRefresh();
    }

    public interface OnLoadFinishListener {
        void onLoadFinish(MQElement webView);
    }

    public interface OnCutImageListener {
        void onFinish(Uri[] uris);
    }
}
