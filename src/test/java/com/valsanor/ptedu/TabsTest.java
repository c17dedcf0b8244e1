package com.valsanor.ptedu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.JiqiaoDetailActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.model.db.CourseItem;
import com.valsanor.ptedu.model2.Post;
import com.valsanor.ptedu.model2.Recommend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import m.query.main.MQManager;
import m.query.widget.tab.MQTabBarLayout;

import static com.valsanor.ptedu.HomeTabTest.assertOpens;
import static com.valsanor.ptedu.HomeTabTest.login;
import static com.valsanor.ptedu.HomeTabTest.review;
import static com.valsanor.ptedu.HomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 资源, 模板, 小技巧 and 做图教程 tabs. */
public class TabsTest extends AppTest {

    @Before
    @After
    public void notReview() throws Exception {
        review(false);
    }

    /** The launcher activity with the tab at the index selected, once the text has shown. */
    static MainActivity tab(int index, String shown) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MQTabBarLayout bar = main.findViewById(R.id.tab_bar_main);
        waitFor(() -> bar.getTabItems() != null);
        bar.setCurrentItem(index);
        waitFor(() -> !bar.getTabItems().get(0).getFragment().isVisible() && texts(main.getWindow().getDecorView()).contains(shown));
        return main;
    }

    /** The shown list under the view that has a row showing the title. */
    static RecyclerView list(View view, String title) {
        if (view instanceof RecyclerView && view.isShown() && texts(view).contains(title)) {
            return (RecyclerView) view;
        }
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
    static Intent tapRow(MainActivity main, RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tap(main, list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    @Test
    public void resourceTab() throws Exception {
        MainActivity main = tab(1, "商务PPT素材包");
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("PPT资源", "有90位用户已经下载", "免费字体合集")));
        RecyclerView list = list(main.getWindow().getDecorView(), "商务PPT素材包");
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "10", tapRow(main, list, 0, R.id.rl_item));
    }

    @Test
    public void resourceVipRule() throws Exception {
        MainActivity main = tab(1, "商务PPT素材包");
        RecyclerView list = list(main.getWindow().getDecorView(), "商务PPT素材包");
        // a visitor is told, and nothing opens
        assertNull(tapRow(main, list, 2, R.id.rl_item));
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", ShadowToast.getTextOfLatestToast());
        // a user without VIP is offered the exchange
        login(main, "resvip");
        assertNull(tapRow(main, list, 2, R.id.rl_item));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertOpens(CoinChangeActivity.class, null, null, shadowOf(main).getNextStartedActivity());
        // in review mode the VIP item opens for everyone
        review(true);
        ApiFactory.of(MQManager.instence(main)).auth().loadConfig(r -> { });
        waitFor(() -> ApiFactory.of(MQManager.instence(main)).auth().getConfig() != null);
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "41", tapRow(main, list, 2, R.id.rl_item));
    }

    @Test
    public void templateTab() throws Exception {
        review(true);
        MainActivity main = tab(1, "毕业答辩模板");
        assertEquals("模板", ((MQTabBarLayout) main.findViewById(R.id.tab_bar_main)).getTabItems().get(1).getTabTitle());
        assertTrue(texts(main.getWindow().getDecorView()).contains("PPT模板"));
        Intent photos = tapRow(main, list(main.getWindow().getDecorView(), "毕业答辩模板"), 0, R.id.ll_action);
        assertOpens(PhotoPagerActivity.class, null, null, photos);
        assertEquals(Arrays.asList("https://img.example/p12.jpg"), photos.getStringArrayListExtra(PhotoPagerActivity.EXTRA_URLS));
    }

    @Test
    public void tipsTab() throws Exception {
        MainActivity main = tab(2, "小技巧：对齐参考线");
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("PPT小技巧", "小技巧：格式刷双击", "分享", "收藏")));
        RecyclerView cards = main.findViewById(R.id.cv_main);
        Intent detail = tapRow(main, cards, 0, R.id.action);
        assertOpens(JiqiaoDetailActivity.class, null, null, detail);
        assertEquals("13", ((Post) detail.getSerializableExtra("model")).getId());
        assertNull(tap(main, main.findViewById(R.id.iv_share)));

        // collect goes to the server for a logged-in user
        login(main, "tips");
        tap(main, main.findViewById(R.id.iv_collection));
        waitFor(() -> "技巧收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        AtomicReference<ApiResponse> collected = new AtomicReference<>();
        ApiFactory.of(MQManager.instence(main)).config().onRange(1, 10, collected::set);
        waitFor(() -> collected.get() != null);
        List<String> ids = new ArrayList<>();
        for (Object r : collected.get().getData(List.class)) {
            ids.add(((Recommend) r).getPost().getId());
        }
        assertEquals(Arrays.asList("13"), ids);
    }

    @Test
    public void tipsCollectInReviewIsLocal() throws Exception {
        review(true);
        MainActivity main = tab(2, "小技巧：对齐参考线");
        assertNull(CourseItem.findById("13"));
        tap(main, main.findViewById(R.id.iv_collection));
        waitFor(() -> "技巧收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(CourseItem.findById("13"));
    }

    @Test
    public void categoryTab() throws Exception {
        MainActivity main = tab(3, "PS抠图的五种方法");
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("PS做图教程", "PS入门", "PS修图")));
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "4", tapRow(main, list(main.getWindow().getDecorView(), "PS抠图的五种方法"), 0, R.id.rl_item));
    }

    @Test
    public void categoryTypeToScreen() throws Exception {
        MainActivity main = tab(3, "PS抠图的五种方法");
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        waitFor(() -> list(main.findViewById(R.id.vp_main), "人像磨皮（视频）") != null);
        RecyclerView list = list(main.findViewById(R.id.vp_main), "人像磨皮（视频）");
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "42", tapRow(main, list, 1, R.id.rl_item));
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "43", tapRow(main, list, 2, R.id.rl_item));
        assertOpens(TaobaoDetailActivity.class, "KEY_ID", "44", tapRow(main, list, 3, R.id.rl_item));
        // the VIP video article: a visitor is told; in review mode it opens as an article
        assertNull(tapRow(main, list, 0, R.id.rl_item));
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", ShadowToast.getTextOfLatestToast());
        review(true);
        ApiFactory.of(MQManager.instence(main)).auth().loadConfig(r -> { });
        waitFor(() -> ApiFactory.of(MQManager.instence(main)).auth().getConfig() != null);
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "5", tapRow(main, list, 0, R.id.rl_item));
    }
}
