/*
 * Tests for the in-app browser. browser() opens a URL through the app's own openUrl call from a
 * MainActivity and takes the WebBrowserActivity that call started. webView() reaches the WebView
 * inside the MQWebLayout, drag() sends a vertical finger drag to that layout, and refreshing()
 * looks for the refresh label among the layout's texts. The tests check which URL the WebView last
 * loaded, what its WebViewClient decides for links, and what each method of the "YP" JavaScript
 * interface starts or shows.
 */
package com.valsanor.ptedu;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.WebBrowserActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.WebBridge;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import m.query.main.MQManager;
import m.query.widget.web.MQWebLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser with its URL parameters, the JS bridge "YP", and the privacy pages. */
public class WebTest extends AppTest {

    static String page(String path) {
        // Paths such as portal/page/art_detail?id=1 are appended as they are to the base URL held
        // in the ptedu.server system property.
        return System.getProperty("ptedu.server") + path;
    }

    /** The in-app browser opened on this URL as the app opens URLs. */
    static WebBrowserActivity browser(String url) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going through openUrl, rather than building the browser with an intent, tests the same
        // route the app uses for links.
        ApiFactory.of(new MQManager(main)).appInfo().openUrl(url);
        return next(WebBrowserActivity.class).get();
    }

    static WebView webView(WebBrowserActivity a) {
        return ((MQWebLayout) a.findViewById(R.id.wlMain)).getWebView();
    }

    /** Drags a finger over the web layout from y0 to y1 and lifts it. */
    static void drag(WebBrowserActivity a, float y0, float y1) throws Exception {
        MQWebLayout layout = a.findViewById(R.id.wlMain);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a step out of 2, so y = y0 + (y1 - y0) * step / 2. For
        // drag(a, 10, 400) that gives DOWN at 10, MOVE at 205, MOVE at 400 and UP at 400, all at x
        // 50 and sharing the time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, y0 + (y1 - y0) * e[1] / 2, 0));
        }
        // The condition is already true, so this call matters only for what waitFor does apart
        // from testing it; callers read the layout's texts right after.
        waitFor(() -> true);
    }

    static boolean refreshing(WebBrowserActivity a) {
        return texts(a.findViewById(R.id.wlMain)).contains("正在刷新...");
    }

    /** The login screen's rule and agreement links open the privacy pages from assets. */
    @Test
    public void privacyPagesFromAssets() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        tap(login, R.id.rule);
        WebBrowserActivity app = next(WebBrowserActivity.class).get();
        // The privacy page comes as HTML data with a base URL, not as a loaded URL, so its text is
        // read from the last loadDataWithBaseURL call.
        String html = shadowOf(webView(app)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<title>隐私政策</title>"));
        assertTrue(html.contains(app.getString(R.string.app_name)) && html.contains(app.getString(R.string.company_name)));
        // Both placeholders must be replaced by the app and company names from the string
        // resources.
        assertFalse(html.contains("{APPNAME}") || html.contains("{COMPANYNAME}"));
        // a page given as HTML has no pull-to-refresh
        drag(app, 10, 400);
        assertFalse(refreshing(app));

        tap(login, R.id.user);
        html = shadowOf(webView(next(WebBrowserActivity.class).get())).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<title>用户协议</title>") && !html.contains("{APPNAME}"));
    }

    @Test
    public void urlParameters() throws Exception {
        // disablePull=1: no pull-down refresh, no load-more
        String fixed = page("portal/page/art_detail?isapp=1&id=1&disablePull=1&app=6");
        WebBrowserActivity still = browser(fixed);
        assertEquals(fixed, shadowOf(webView(still)).getLastLoadedUrl());
        // opened without a title, the browser shows the page's title once it has loaded
        shadowOf(webView(still)).getWebViewClient().onPageFinished(webView(still), fixed);
        // The shown title is the page title cut to its first 26 characters plus an ellipsis. This
        // substring needs a page title longer than 26 characters, or it throws.
        assertEquals(webView(still).getTitle().substring(0, 26) + "…", title(still));
        drag(still, 10, 400);
        assertFalse(refreshing(still));
        drag(still, 400, 10);
        // Pulling up leaves the last loaded URL as the page itself, so no load-more JavaScript
        // call was made.
        assertEquals(fixed, shadowOf(webView(still)).getLastLoadedUrl());

        // enableloadmore=1: pulling up asks the page for more; pulling down reloads the page
        String more = page("portal/page/art_detail?isapp=1&id=1&enableloadmore=1");
        WebBrowserActivity paged = browser(more);
        drag(paged, 400, 10);
        // Load-more is a JavaScript call into the page, not a new URL.
        assertEquals("javascript:loadData(false);", shadowOf(webView(paged)).getLastLoadedUrl());
        drag(paged, 10, 400);
        assertTrue(refreshing(paged));
        // Pulling down reloads the same URL, and the refresh label is shown during that reload.
        assertEquals(more, shadowOf(webView(paged)).getLastLoadedUrl());

        // links: openNewWindow=1 opens another browser, other web links load in place, others go to the WebView
        WebViewClient client = shadowOf(webView(paged)).getWebViewClient();
        String popup = page("portal/page/file_detail?id=10&openNewWindow=1");
        assertTrue(client.shouldOverrideUrlLoading(webView(paged), popup));
        // The new browser receives the link unchanged in its STRING_EXTRA_URL extra.
        assertEquals(popup, started().getStringExtra("STRING_EXTRA_URL"));
        String inPlace = page("portal/page/les_detail?id=8&disablePull=1");
        assertTrue(client.shouldOverrideUrlLoading(webView(paged), inPlace));
        assertNull(started());
        assertEquals(inPlace, shadowOf(webView(paged)).getLastLoadedUrl());
        drag(paged, 400, 10);
        // The page loaded in place carries disablePull=1, so a pull-up on it no longer asks for
        // more, even though the first page enabled load-more.
        assertEquals(inPlace, shadowOf(webView(paged)).getLastLoadedUrl());
        // A tel: link is not taken over, so the WebView is left to handle it.
        assertFalse(client.shouldOverrideUrlLoading(webView(paged), "tel:10086"));
    }

    @Test
    public void bridgeMethods() throws Exception {
        WebBrowserActivity web = browser(page("portal/page/art_detail?isapp=1&id=1&enableloadmore=1"));
        // The bridge object is taken from the JavaScript interfaces registered under the name
        // "YP", so the test calls the same object the page would call.
        WebBridge yp = (WebBridge) shadowOf(webView(web)).getJavascriptInterface("YP");

        yp.article("1");
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "1", started());
        yp.file("10");
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "10", started());
        yp.lesson("8");
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8", started());
        yp.openUrlInApp("https://www.example.org/a");
        assertOpens(WebBrowserActivity.class, "STRING_EXTRA_URL", "https://www.example.org/a", started());
        yp.login();
        assertOpens(LoginActivity2.class, null, null, started());
        yp.showImage("a.jpg|b.jpg|", 1);
        Intent images = started();
        // The pipe-separated list is split with its trailing empty entry dropped: "a.jpg|b.jpg|"
        // gives two URLs, and the index 1 passes through as the start position.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), images.getStringArrayListExtra(PhotoPagerActivity.EXTRA_URLS));
        assertEquals(1, images.getIntExtra(PhotoPagerActivity.EXTRA_POSITION, 0));

        String[] fired = new String[1];
        // A separate MQManager on the same activity registers the handler, and fireEvent reaches
        // it by the event name alone.
        new MQManager(web).setEvent("page_event", option -> fired[0] = option.name);
        yp.fireEvent("page_event");
        assertEquals("page_event", fired[0]);

        // loading states: an error stops both indicators and shows its message; success and done stop load-more
        drag(web, 400, 10);
        assertTrue(texts(web.findViewById(R.id.wlMain)).contains("正在加载..."));
        yp.loadError("网络不给力");
        waitFor(() -> true);
        // The error text appears twice in the layout after one loadError, and the test counts
        // exactly two.
        assertEquals(2, texts(web.findViewById(R.id.wlMain)).stream().filter("网络不给力"::equals).count());
        drag(web, 400, 10);
        yp.loadSuccess();
        waitFor(() -> true);
        assertFalse(texts(web.findViewById(R.id.wlMain)).contains("正在加载..."));
        // Each bridge call follows a fresh pull-up, so every case starts from a visible loading
        // state.
        drag(web, 400, 10);
        yp.loadDone();
        waitFor(() -> true);
        assertFalse(texts(web.findViewById(R.id.wlMain)).contains("正在加载..."));
    }
}
