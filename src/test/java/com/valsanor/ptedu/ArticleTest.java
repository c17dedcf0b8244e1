/*
 * Drives the article, tip, goods and resource screens from the launcher activity, pumping the main
 * looper until server answers arrive before each assertion. Helpers find a home block by its
 * visible text, climb to its enclosing view of a given class and tap its 全部 link, or start a
 * resource detail by id and wait for a text. Each test then takes whichever activity the last tap
 * started with next(). Several tests read a counter, trigger a view or refresh, and expect the
 * count to have risen by one. Others sign in or switch review mode partway through, and the base
 * class resets this afterwards.
 */
package com.valsanor.ptedu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.JiqiaoDetailActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;
import com.valsanor.ptedu.main.view.HomeRecommendArticleView;
import com.valsanor.ptedu.main.view.HomeRecommendView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article lists and details, tips, goods and resources, opened as the home screen and the tips tab open them. */
public class ArticleTest extends AppTest {

    /**
     * The download link of resource 10. Both the review-mode download and a bought download must
     * copy exactly this string to the clipboard.
     */
    static final String LINK = "https://files.example/10.zip";

    /** The launcher activity once its home tab has loaded. */
    static MainActivity home() throws Exception {
        MainActivity main = launch(0).get();
        // Tab 0 is home. Waiting for texts from two different blocks ensures that both the article
        // block and the goods block have loaded before any test taps them.
        waitFor(() -> find(root(main), "EXCEL图文教程") != null && find(root(main), "办公数位板") != null);
        return main;
    }

    /** Taps 全部 on the home block that shows this text. */
    static void all(MainActivity main, String block, Class<? extends View> type) {
        // Starts at the TextView with the block's text and walks up the parents until one is an
        // instance of the given block class, so that ancestor must exist. The 全部 link is then
        // looked up only inside that block, so blocks reusing the same id do not clash.
        View section = find(root(main), block);
        while (!type.isInstance(section)) section = (View) section.getParent();
        tap(section.findViewById(R.id.ll_all_lesson));
    }

    static String page(Activity a, int webViewId) {
        // Returns the HTML the screen last passed to loadDataWithBaseURL, as Robolectric's shadow
        // records it. This lets tests check the article body without rendering the page.
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    static RecyclerView list(Activity a) {
        // Both list screens used here keep their rows in rv_list, whose parent is the XRefreshView
        // the tests pull and load more on.
        return a.findViewById(R.id.rv_list);
    }

    static ResourceDetailActivity resource(MainActivity main, String id, String shown) throws Exception {
        // Opens the detail directly by id rather than through a list tap. It then waits for a text
        // that can only appear once the detail request has answered.
        ResourceDetailActivity.start(main, id);
        ResourceDetailActivity detail = next(ResourceDetailActivity.class).get();
        waitFor(() -> texts(detail).contains(shown));
        return detail;
    }

    @Test
    public void articleListAndDetail() throws Exception {
        all(home(), "EXCEL图文教程", HomeRecommendArticleView.class);
        ActivityController<ArticleListActivity> list = next(ArticleListActivity.class);
        waitForText(list.get(), "Excel数据透视表");
        assertEquals("EXCEL图文教程", title(list.get()));
        // Keeps the first read counter shown, so that the detail visit below can be expected to
        // raise it by one.
        String hits = texts(list.get()).stream().filter(t -> t.endsWith(" 次阅读")).findFirst().get();

        tap(list.get(), "Excel数据透视表");
        ArticleDetailActivity detail = next(ArticleDetailActivity.class).get();
        waitForText(detail, "Excel数据透视表");
        assertEquals("攻略详情", title(detail));
        assertTrue(texts(detail).containsAll(Arrays.asList("PtEdu编辑部", "发布于 2024-05-17")));
        assertTrue(page(detail, R.id.wv_article_detail).contains("<p>插入、拖字段、调格式。</p>"));
        // The detail's WebView must expose a JavaScript interface registered under the name YP.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_article_detail)).getJavascriptInterface("YP") != null);

        // the hit the detail reported shows once the list is pulled to refresh
        String more = (Integer.parseInt(hits.split(" ")[0]) + 1) + " 次阅读";
        // For example, if hits is "7 次阅读", more is "8 次阅读". Each poll starts a fresh refresh,
        // because the detail's hit report and the reload race. Polling stops when a reloaded list
        // shows the raised count, or fails at the ten-second limit.
        waitFor(() -> {
            ((XRefreshView) list(list.get()).getParent()).startRefresh();
            return texts(list.get()).contains(more);
        });
    }

    @Test
    public void listByCategoryAndTypePaged() throws Exception {
        MainActivity main = home();
        // type 100 asks for category 14 with type 0, whatever category is passed
        ArticleListActivity.launch(main, null, 100, "63");
        // Even with category "63" passed, type 100 must give the 每日早盘 title and the single post of
        // that list.
        ArticleListActivity morning = next(ArticleListActivity.class).get();
        waitFor(() -> list(morning).getAdapter().getItemCount() > 0);
        assertEquals("每日早盘", title(morning));
        assertTrue(texts(morning).contains("每日早盘：快捷键合集"));
        assertEquals(1, list(morning).getAdapter().getItemCount());

        // a blank category is 13; a title replaces the type's own
        ArticleListActivity.launch(main, "全部攻略", 0, "");
        ArticleListActivity plain = next(ArticleListActivity.class).get();
        waitFor(() -> list(plain).getAdapter().getItemCount() > 0);
        assertEquals("全部攻略", title(plain));
        assertTrue(texts(plain).contains("PPT配色的三个原则"));
        assertEquals(1, list(plain).getAdapter().getItemCount());

        // pages of 10 (21 posts in these categories); load-more appends the next page, and stops after the short one
        ArticleListActivity.launch(main, null, -1, "13,14,16,18,19,63,64,65,66,67,76,88");
        RecyclerView rows = list(next(ArticleListActivity.class).get());
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        XRefreshView refresh = (XRefreshView) rows.getParent();
        // Each load-more must append exactly one page: 10 rows become 20, then 21, the last page
        // holding the one remaining post.
        for (int total : new int[]{20, 21}) {
            refresh.startLoadMore();
            waitFor(() -> rows.getAdapter().getItemCount() == total);
        }
        // A further load-more must add nothing. Since no change is awaited, the test sleeps
        // briefly, drains the looper once with waitFor(() -> true), and then checks the count is
        // still 21.
        refresh.startLoadMore();
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(21, rows.getAdapter().getItemCount());
        // pull-to-refresh starts again from the first page
        refresh.startRefresh();
        // A refresh replaces the rows with page one, so the count drops from 21 back to 10.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void tipDetailCollect() throws Exception {
        // Tab 2 is the tips tab.
        MainActivity main = launch(2).get();
        waitForText(main, "小技巧：对齐参考线");
        tap(main, "小技巧：对齐参考线");
        JiqiaoDetailActivity tip = next(JiqiaoDetailActivity.class).get();
        assertEquals("小技巧：对齐参考线", title(tip));
        assertTrue(page(tip, R.id.wv_article_detail).contains("<p>Shift 拖动可保持水平。</p>"));
        tap(tip, R.id.iv_share);
        ImageView collect = tip.findViewById(R.id.iv_collection);
        // The icon state is read from the resource the drawable was created from. It is the plain
        // icon before collecting, and the _yes icon only after a logged-in collect succeeds.
        assertEquals(R.mipmap.icon_jiqiao_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());
        tap(collect);
        waitForToast("您还没有登录账号");
        assertEquals(R.mipmap.icon_jiqiao_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Signing in while the tip screen stays open shows that the screen checks login at tap
        // time, not when it was created.
        signIn("tipDetail");
        tap(collect);
        waitForToast("技巧收藏成功");
        assertEquals(R.mipmap.icon_jiqiao_collection_yes, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Asks the server directly, with the session token, whether post 13 (this tip) is now
        // collected.
        assertTrue(collectedOnServer("13"));
    }

    @Test
    public void goodsDetail() throws Exception {
        MainActivity main = home();
        tap(main, "办公数位板");
        ActivityController<TaobaoDetailActivity> goods = next(TaobaoDetailActivity.class);
        waitForText(goods.get(), "办公数位板");
        assertEquals("商品详情", title(goods.get()));
        String views = texts(goods.get()).stream().filter(t -> t.startsWith("浏览量 ")).findFirst().get();
        // Strips every non-digit, so "浏览量 42次" becomes 42.
        int seen = Integer.parseInt(views.replaceAll("\\D", ""));

        View loading = goods.get().findViewById(R.id.rl_taobao_loading);
        assertEquals(View.GONE, loading.getVisibility());
        tap(goods.get(), R.id.tv_buy);
        // The buy tap opens the goods URL with an ACTION_VIEW intent.
        Intent shop = started();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/item/15", shop.getDataString());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Pausing and resuming stands for coming back from the shop page, which hides the loading
        // overlay again.
        goods.pause().resume();
        assertEquals(View.GONE, loading.getVisibility());

        // the view the page reported counts on the next visit
        TaobaoDetailActivity.start(main, "15");
        // Goods 15, reopened by id, must show the earlier count plus one, for example 42 becoming
        // "浏览量 43次".
        TaobaoDetailActivity again = next(TaobaoDetailActivity.class).get();
        waitForText(again, "办公数位板");
        assertTrue(texts(again).contains("浏览量 " + (seen + 1) + "次"));
    }

    @Test
    public void resourceFromHome() throws Exception {
        MainActivity main = home();
        // The resource block can fill after the blocks home() waits for, so its text is awaited
        // separately.
        waitForText(main, "钢琴库");
        all(main, "钢琴库", HomeRecommendView.class);
        ArticleListActivity list = next(ArticleListActivity.class).get();
        waitForText(list, "商务PPT素材包");
        assertEquals("精选资源", title(list));
        tap(list, "商务PPT素材包");
        ResourceDetailActivity detail = next(ResourceDetailActivity.class).get();
        waitForText(detail, "商务PPT素材包");
        assertEquals("资源详情", title(detail));
        // For a user who is not VIP, 3资源币 is the price shown, and the 1-coin line is the VIP
        // offer.
        assertTrue(texts(detail).containsAll(Arrays.asList("PtEdu编辑部", "3资源币", "开通VIP后仅需1资源币 >", "收藏", "下载资源")));
        // The download count varies between runs, so only its shape is checked.
        assertTrue(texts(detail).stream().anyMatch(t -> t.matches("\\d+人下载")));
        assertTrue(page(detail, R.id.wv_resource_detail).contains("<p>含300个图标。</p>"));
        tap(detail, R.id.ll_share);
        waitForToast("分享出错");

        // logged out, downloading asks to log in
        tap(detail, R.id.rl_download);
        // The toast is read without waiting, because the logged-out check happens on the tap
        // itself with no server call. The same tap starts the login screen.
        assertEquals("您还没有登录账号，请先去登录账号！", toast());
        assertOpens(LoginActivity2.class, null, null, started());
    }

    @Test
    public void resourcePriceRules() throws Exception {
        MainActivity main = home();
        // a free resource is open to all; no VIP price means free for VIPs
        assertTrue(texts(resource(main, "11", "免费字体合集")).containsAll(Arrays.asList("已购买", "开通VIP后免费下载 >")));

        // a VIP sees and pays the VIP price
        signInVip();
        // The VIP was paid for with task coins, so the user holds no resource coins and even the
        // 1-coin VIP price is refused.
        ResourceDetailActivity vip = resource(main, "10", "商务PPT素材包");
        assertTrue(texts(vip).containsAll(Arrays.asList("1资源币", "已开通VIP 享受特惠价")));
        tap(vip, R.id.rl_download);
        press("首次下载需要消耗1个资源币，确定要下载吗？", DialogInterface.BUTTON_POSITIVE);
        waitForToast("资源币不足，请先兑换资源币");

        // in review mode resources download free, without buying
        loadConfig(true);
        // loadConfig(true) switched the server to review mode and reloaded the cached config. This
        // new detail screen therefore skips price and confirmation and copies the link at once.
        ResourceDetailActivity review = resource(main, "10", "商务PPT素材包");
        assertTrue(texts(review).containsAll(Arrays.asList("免费下载", "下载后即可使用资源")));
        tap(review, R.id.rl_download);
        assertEquals(LINK, clipboard());
        // dialog() asserts the latest dialog's message, confirming that the QQ prompt followed the
        // copy.
        dialog("下载地址已经复制，您现在要发送到QQ吗？");
    }

    @Test
    public void buyResourceWithScoreThenDownload() throws Exception {
        MainActivity main = home();
        signIn("Buyer");
        // Waiting for the 3资源币 price shows the detail has loaded for this user, who is not VIP.
        ResourceDetailActivity detail = resource(main, "10", "3资源币");

        // not enough score: the server's answer is shown and nothing is copied
        tap(detail, R.id.rl_download);
        press("首次下载需要消耗3个资源币，确定要下载吗？", DialogInterface.BUTTON_POSITIVE);
        waitForToast("资源币不足，请先兑换资源币");
        // clipboard() answers null when no clip was ever set, so nothing was copied.
        assertNull(clipboard());

        // with 3 score bought: the link is copied and may go to QQ
        call(cb -> api().task().doTask("store_grade", cb));
        // The store_grade task pays the coins. Three download_coin_1 exchanges then give the 3
        // resource coins the price needs.
        for (int i = 0; i < 3; i++) {
            assertTrue(call(cb -> api().coin().changeDownloadCoin("download_coin_1", cb)).isSuccess());
        }
        tap(detail, R.id.rl_download);
        press("首次下载需要消耗3个资源币，确定要下载吗？", DialogInterface.BUTTON_POSITIVE);
        // The copy happens only after the purchase request answers, so the clipboard is awaited
        // rather than read at once.
        waitFor(() -> LINK.equals(clipboard()));
        assertTrue(texts(detail).contains("已购买"));
        press("下载地址已经复制，您现在要发送到QQ吗？", DialogInterface.BUTTON_POSITIVE);
        Intent qq = started();
        assertEquals(Intent.ACTION_SEND, qq.getAction());
        // The send intent is addressed to the QQ package and carries the link as its text.
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(LINK, qq.getStringExtra(Intent.EXTRA_TEXT));

        // bought: the next download asks nothing; without QQ installed the send fails with a message
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the QQ
        // send now fails with its toast. Because the resource is already bought, no confirm dialog
        // comes first.
        tap(detail, R.id.rl_download);
        press("下载地址已经复制，您现在要发送到QQ吗？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("发送失败，请确认是否安装QQ应用。", toast());

        // collect and uncollect on the server
        tap(detail, R.id.tv_collection);
        waitFor(() -> texts(detail).contains("已收藏"));
        assertEquals("收藏成功", toast());
        assertTrue(collectedOnServer("10"));
        tap(detail, R.id.tv_collection);
        // The list check compares whole texts, so "收藏" matches only once the label has changed
        // back from "已收藏".
        waitFor(() -> texts(detail).contains("收藏"));
        assertEquals("已取消收藏", toast());
    }
}
