/*
 * Tests of the main screen's tabs that go from a shown list row to the activity it starts. Each
 * test opens MainActivity on a tab index through tab(), which waits for a known row title. It then
 * finds the visible RecyclerView holding that title with list() and taps rows with tapRow(),
 * checking the started intent's class and extras. The VIP tests reuse one list across sign-in,
 * config reloads and server calls, so the same row's result can be compared for a visitor, a user
 * without VIP, review mode and a VIP user.
 */
package com.valsanor.ptedu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.JiqiaoDetailActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;
import com.valsanor.ptedu.model2.Post;

import org.junit.Test;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 资源, 模板, 小技巧 and 做图教程 tabs. */
public class TabsTest extends AppTest {

    /** The launcher activity on the tab at the index, once the text has shown. */
    static MainActivity tab(int index, String shown) throws Exception {
        // Waiting for a known title matters because list() looks for a RecyclerView whose texts
        // already contain that title and returns null otherwise.
        MainActivity main = launch(index).get();
        waitForText(main, shown);
        return main;
    }

    /** The shown list under the view that has a row showing the title. */
    static RecyclerView list(View view, String title) {
        // The list itself is checked before its children, so an outer matching list wins over a
        // nested one. isShown() skips a list that is invisible or sits under an invisible view.
        if (view instanceof RecyclerView && view.isShown() && texts(view).contains(title)) {
            return (RecyclerView) view;
        }
        // Depth-first in child order, returning the first match. A RecyclerView that does not
        // match is still a ViewGroup, so its rows are searched too. The result is null when
        // nothing in the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row at the position of the list; returns the activity it started, or null. */
    static Intent tapRow(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. So the list
        // is scrolled and the looper idled first; otherwise the next call throws on a row far down
        // the list.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // Idling after the click lets work posted by the click handler run before started() is
        // read. A null result, meaning nothing was started, is what the VIP checks assert.
        shadowOf(Looper.getMainLooper()).idle();
        return started();
    }

    @Test
    public void resourceTab() throws Exception {
        MainActivity main = tab(1, "商务PPT素材包");
        // The expected download count is built by LessonTest.hits from post id "10", so it follows
        // that helper rather than a fixed number.
        assertTrue(texts(main).containsAll(Arrays.asList("PPT资源", "有" + LessonTest.hits("10") + "位用户已经下载", "免费字体合集")));
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "10", tapRow(list(root(main), "商务PPT素材包"), 0, R.id.rl_item));
    }

    @Test
    public void resourceVipRule() throws Exception {
        MainActivity main = tab(1, "商务PPT素材包");
        // The same list instance is tapped through every stage below, so each result reflects the
        // current account and config without relaunching the tab.
        RecyclerView list = list(root(main), "商务PPT素材包");
        // a visitor is told, and nothing opens
        assertNull(tapRow(list, 2, R.id.rl_item));
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", toast());
        // a user without VIP is offered the exchange
        signIn("resvip", "sign_in", "store_grade", "add_wechat", "share_article", "share_article", "share_article");
        assertNull(tapRow(list, 2, R.id.rl_item));
        // Pressing the dialog's positive button is what starts CoinChangeActivity; the tap itself
        // returned null.
        press("必须是VIP才可以访问VIP专享资源哦！", DialogInterface.BUTTON_POSITIVE);
        assertOpens(CoinChangeActivity.class, null, null, started());
        // in review mode the VIP item opens for everyone
        loadConfig(true);
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "41", tapRow(list, 2, R.id.rl_item));
        // a VIP user (75 coins from the tasks buy 7 days) opens it
        loadConfig(false);
        server("api/wallet/changeVip?token=" + token() + "&action=buy_vip_7");
        // The app's cached account is refreshed after the purchase made on the server; without it
        // the tap would still see the user as non-VIP.
        call(cb -> account().refreshUserInfo(cb));
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "41", tapRow(list, 2, R.id.rl_item));
    }

    @Test
    public void templateTab() throws Exception {
        // Set before the launch so the config the app loads has review on. In that state tab 1
        // shows templates, where resourceTab, without review, finds resources at the same index.
        Backend.setReview(true);
        MainActivity main = tab(1, "毕业答辩模板");
        assertTrue(texts(main).containsAll(Arrays.asList("模板", "PPT模板")));
        Intent photos = tapRow(list(root(main), "毕业答辩模板"), 0, R.id.ll_action);
        assertOpens(PhotoPagerActivity.class, null, null, photos);
        // The expected URL is the server base plus img/p12.jpg, because the server rewrites image
        // links onto its own img/ path before replying.
        assertEquals(Arrays.asList(System.getProperty("ptedu.server") + "img/p12.jpg"), photos.getStringArrayListExtra(PhotoPagerActivity.EXTRA_URLS));
    }

    @Test
    public void tipsTab() throws Exception {
        MainActivity main = tab(2, "小技巧：对齐参考线");
        assertTrue(texts(main).containsAll(Arrays.asList("PPT小技巧", "小技巧：格式刷双击", "分享", "收藏")));
        // The tips list is taken directly by its id instead of by title search, and the row's
        // R.id.action view is tapped rather than the whole row.
        Intent detail = tapRow(main.findViewById(R.id.cv_main), 0, R.id.action);
        assertOpens(JiqiaoDetailActivity.class, null, null, detail);
        assertEquals("13", ((Post) detail.getSerializableExtra("model")).getId());
        tap(main, R.id.iv_share);
        // Sharing stays inside the current screen, so no activity is started.
        assertNull(started());

        // collect goes to the server for a logged-in user; before that it fails and nothing changes
        tap(main, R.id.iv_collection);
        waitForToast("您还没有登录账号");
        // The icon is still the one created from R.mipmap.icon_jiqiao_collection, meaning the
        // failed collect left the button unchanged.
        assertEquals(R.mipmap.icon_jiqiao_collection, shadowOf(((ImageView) main.findViewById(R.id.iv_collection)).getDrawable()).getCreatedFromResId());
        signIn("tips");
        tap(main, R.id.iv_collection);
        waitForToast("技巧收藏成功");
        assertTrue(collectedOnServer("13"));
    }

    @Test
    public void categoryTab() throws Exception {
        MainActivity main = tab(3, "PS抠图的五种方法");
        assertTrue(texts(main).containsAll(Arrays.asList("PS做图教程", "PS入门", "PS修图")));
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "4", tapRow(list(root(main), "PS抠图的五种方法"), 0, R.id.rl_item));
    }

    @Test
    public void categoryTypeToScreen() throws Exception {
        MainActivity main = tab(3, "PS抠图的五种方法");
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        // The second page's rows are not there yet right after setCurrentItem, so the search under
        // the pager is retried until the title is shown.
        waitFor(() -> list(main.findViewById(R.id.vp_main), "人像磨皮（视频）") != null);
        RecyclerView list = list(main.findViewById(R.id.vp_main), "人像磨皮（视频）");
        // Rows 1 to 3 of this page each open a different activity by content type, keyed by
        // different extras: KEY_LESSON_ID for the lesson and KEY_ID for the other two.
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "42", tapRow(list, 1, R.id.rl_item));
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "43", tapRow(list, 2, R.id.rl_item));
        assertOpens(TaobaoDetailActivity.class, "KEY_ID", "44", tapRow(list, 3, R.id.rl_item));
        // the VIP video article: a visitor is told; in review mode it opens as an article
        assertNull(tapRow(list, 0, R.id.rl_item));
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", toast());
        loadConfig(true);
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "5", tapRow(list, 0, R.id.rl_item));
    }
}
