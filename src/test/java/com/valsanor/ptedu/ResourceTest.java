package com.valsanor.ptedu;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.main.view.HomeRecommendView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;
import m.query.main.MQManager;

import static com.valsanor.ptedu.ArticleTest.find;
import static com.valsanor.ptedu.ArticleTest.home;
import static com.valsanor.ptedu.ArticleTest.next;
import static com.valsanor.ptedu.ArticleTest.root;
import static com.valsanor.ptedu.ArticleTest.tap;
import static com.valsanor.ptedu.ArticleTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resource detail: prices, buying with score, the download link copied or sent to QQ, collect and share. */
public class ResourceTest extends AppTest {

    static final String LINK = "https://files.example/10.zip";

    @Before
    @After
    public void clearConfig() throws Exception {
        Backend.setReview(false);
        Field config = AppInfoApi.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    interface Call {
        void run(ResponseCallback callback);
    }

    /** Runs one of the app's service calls and waits for its answer. */
    static ApiResponse call(Call call) throws Exception {
        ApiResponse[] answer = new ApiResponse[1];
        call.run(response -> answer[0] = response);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Registers and logs in a new user through the app's account service, then earns the given tasks' coins. */
    static void login(MQManager $, String... tasks) throws Exception {
        String name = "r" + System.nanoTime() + "@ptedu.test";
        call(cb -> ApiFactory.of($).feedback().addEntry(name, "abc1234", "abc1234", "Res", cb));
        assertTrue(call(cb -> ApiFactory.of($).feedback().updateEntry(name, "abc1234", cb)).isSuccess());
        for (String task : tasks) {
            call(cb -> ApiFactory.of($).question().onNamed(task, cb));
        }
    }

    static ResourceDetailActivity open(MainActivity main, String id, String shown) throws Exception {
        ResourceDetailActivity.start(main, id);
        ResourceDetailActivity detail = next(ResourceDetailActivity.class).get();
        waitFor(() -> ArticleTest.texts(detail).contains(shown));
        return detail;
    }

    static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    static void press(String message, int button) throws Exception {
        dialog(message).getButton(button).performClick();
        waitFor(() -> true);
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void resourceFromHome() throws Exception {
        MainActivity main = home();
        View section = find(root(main), "钢琴库");
        while (!(section instanceof HomeRecommendView)) section = (View) section.getParent();
        tap(section, "全部 >");
        ArticleListActivity list = next(ArticleListActivity.class).get();
        waitFor(() -> find(root(list), "商务PPT素材包") != null);
        assertEquals("精选资源", title(list));
        tap(list, "商务PPT素材包");
        ResourceDetailActivity detail = next(ResourceDetailActivity.class).get();
        waitFor(() -> find(root(detail), "商务PPT素材包") != null);
        assertEquals("资源详情", title(detail));
        assertTrue(ArticleTest.texts(detail).containsAll(java.util.Arrays.asList("PtEdu编辑部", "3资源币", "开通VIP后仅需1资源币 >", "收藏", "下载资源")));
        assertTrue(ArticleTest.texts(detail).stream().anyMatch(t -> t.matches("\\d+人下载")));
        assertTrue(ArticleTest.page(detail, R.id.wv_resource_detail).contains("<p>含300个图标。</p>"));

        // logged out, downloading asks to log in
        detail.findViewById(R.id.rl_download).performClick();
        assertEquals("您还没有登录账号，请先去登录账号！", ShadowToast.getTextOfLatestToast());
        next(LoginActivity2.class);

        detail.findViewById(R.id.ll_share).performClick();
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceRules() throws Exception {
        MainActivity main = home();
        MQManager $ = new MQManager(main);
        // a free resource is open to all; no VIP price means free for VIPs
        ResourceDetailActivity free = open(main, "11", "免费字体合集");
        assertTrue(ArticleTest.texts(free).containsAll(java.util.Arrays.asList("已购买", "开通VIP后免费下载 >")));

        // a VIP sees and pays the VIP price
        login($, "store_grade", "add_wechat", "sign_in", "share_article", "share_article", "share_article");
        assertTrue(call(cb -> ApiFactory.of($).download().onSave("buy_vip_7", cb)).isSuccess());
        call(cb -> ApiFactory.of($).feedback().removeEntry(cb));
        assertTrue(ApiFactory.of($).feedback().getCache().isVip());
        ResourceDetailActivity vip = open(main, "10", "商务PPT素材包");
        assertTrue(ArticleTest.texts(vip).containsAll(java.util.Arrays.asList("1资源币", "已开通VIP 享受特惠价")));
        vip.findViewById(R.id.rl_download).performClick();
        press("首次下载需要消耗1个资源币，确定要下载吗？", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "资源币不足，请先兑换资源币".equals(ShadowToast.getTextOfLatestToast()));

        // in review mode resources download free, without buying
        clearConfig();
        Backend.setReview(true);
        assertTrue(call(cb -> ApiFactory.of($).auth().loadConfig(cb)).isSuccess());
        ResourceDetailActivity review = open(main, "10", "商务PPT素材包");
        assertTrue(ArticleTest.texts(review).containsAll(java.util.Arrays.asList("免费下载", "下载后即可使用资源")));
        review.findViewById(R.id.rl_download).performClick();
        assertEquals(LINK, clipboard());
        dialog("下载地址已经复制，您现在要发送到QQ吗？");
    }

    @Test
    public void buyWithScoreThenDownload() throws Exception {
        MainActivity main = home();
        MQManager $ = new MQManager(main);
        login($);
        ResourceDetailActivity detail = open(main, "10", "3资源币");
        assertTrue(ArticleTest.texts(detail).contains("开通VIP后仅需1资源币 >"));

        // not enough score: the server's answer is shown and nothing is copied
        detail.findViewById(R.id.rl_download).performClick();
        press("首次下载需要消耗3个资源币，确定要下载吗？", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "资源币不足，请先兑换资源币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, clipboard());

        // with 3 score bought: the link is copied and may go to QQ
        call(cb -> ApiFactory.of($).question().onNamed("store_grade", cb));
        for (int i = 0; i < 3; i++) {
            assertTrue(call(cb -> ApiFactory.of($).download().onLoad("download_coin_1", cb)).isSuccess());
        }
        detail.findViewById(R.id.rl_download).performClick();
        press("首次下载需要消耗3个资源币，确定要下载吗？", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> LINK.equals(clipboard()));
        assertTrue(ArticleTest.texts(detail).contains("已购买"));
        press("下载地址已经复制，您现在要发送到QQ吗？", DialogInterface.BUTTON_POSITIVE);
        Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, qq.getAction());
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(LINK, qq.getStringExtra(Intent.EXTRA_TEXT));

        // bought: the next download asks nothing; without QQ installed the send fails with a message
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.rl_download).performClick();
        press("下载地址已经复制，您现在要发送到QQ吗？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("发送失败，请确认是否安装QQ应用。", ShadowToast.getTextOfLatestToast());

        // collect and uncollect on the server
        detail.findViewById(R.id.tv_collection).performClick();
        waitFor(() -> ArticleTest.texts(detail).contains("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_collection).performClick();
        waitFor(() -> !ArticleTest.texts(detail).contains("已收藏"));
        assertTrue(ArticleTest.texts(detail).contains("收藏"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }
}
