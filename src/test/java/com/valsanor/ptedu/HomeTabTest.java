package com.valsanor.ptedu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.CoinRechargeActivity;
import com.valsanor.ptedu.activity.LessonListActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.activity.WebBrowserActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.listener.RepositoryListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import m.query.main.MQManager;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banner, recommended lessons and files, the article blocks and list, the gold-info header. */
public class HomeTabTest extends AppTest {

    @Before
    @After
    public void notReview() throws Exception {
        review(false);
    }

    /** Switches the server's review mode and drops the app's cached config, so the next load asks again. */
    static void review(boolean on) throws Exception {
        Backend.setReview(on);
        Field config = AppInfoApi.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    /** The launcher activity once the home tab has shown the server's content. */
    static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Word自动目录")
                && ((RecyclerView) main.findViewById(R.id.rv_home_list)).getAdapter().getItemCount() > 1
                && slides(main).getAdapter() != null);
        return main;
    }

    /** Registers a new user and logs in through the app's account presenter. */
    static void login(Activity main, String name) throws Exception {
        RepositoryListener account = ApiFactory.of(MQManager.instence(main)).feedback();
        String user = name + System.nanoTime() + "@test.example";
        AtomicReference<ApiResponse> answer = new AtomicReference<>();
        account.addEntry(user, "password1", "password1", name, answer::set);
        waitFor(() -> answer.get() != null);
        answer.set(null);
        account.updateEntry(user, "password1", answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().getMessage(), account.hasPending());
    }

    static ViewPager slides(Activity main) {
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
    }

    /** Taps the banner slide at the position; returns the activity it started, or null. */
    static Intent tapSlide(Activity main, int position) {
        ViewPager pager = slides(main);
        ((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    static Intent tap(Activity main, View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, String key, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(id, intent.getStringExtra(key));
        }
    }

    @Test
    public void homeTab() throws Exception {
        MainActivity main = home();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("推荐课程", "PPT零基础课", "Excel函数实战课",
                "商务PPT素材包", "EXCEL图文教程", "Excel数据透视表", "PPT图文教程", "PPT动画的节奏", "PS图文教程")));
        assertEquals(8, slides(main).getAdapter().getCount());
        // the home list: the header, then the first page of category 63
        assertEquals(1 + 3, ((RecyclerView) main.findViewById(R.id.rv_home_list)).getAdapter().getItemCount());

        View lessons = main.findViewById(R.id.hrv_lesson);
        View files = main.findViewById(R.id.hrv_file);
        assertTrue(files.isShown());
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8",
                tap(main, ((RecyclerView) lessons.findViewById(R.id.rv_recommends)).getChildAt(0).findViewById(R.id.iv_image_press)));
        assertOpens(LessonListActivity.class, null, null, tap(main, lessons.findViewById(R.id.ll_all_lesson)));
        Intent all = tap(main, files.findViewById(R.id.ll_all_lesson));
        assertOpens(ArticleListActivity.class, "cate", "92", all);
        all = tap(main, main.findViewById(R.id.ra_1).findViewById(R.id.ll_all_lesson));
        assertOpens(ArticleListActivity.class, "cate", "76", all);
        assertEquals("EXCEL图文教程", all.getStringExtra("title"));
    }

    @Test
    public void bannerTargets() throws Exception {
        MainActivity main = home();
        assertOpens(LessonListActivity.class, null, null, tapSlide(main, 0));
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "1", tapSlide(main, 1));
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "10", tapSlide(main, 3));
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8", tapSlide(main, 4));
        assertOpens(WebBrowserActivity.class, "STRING_EXTRA_URL",
                "https://www.app-backend.example/index.php/portal/page/share_app?isapp=1", tapSlide(main, 7));
        // jiqiao switches to the tips tab
        assertNull(tapSlide(main, 6));
        MQTabBarLayout tabs = main.findViewById(R.id.tab_bar_main);
        assertTrue(tabs.getTabItems().get(2).getFragment().isVisible());
        assertFalse(tabs.getTabItems().get(0).getFragment().isVisible());

        // vip and task ask a visitor to log in first
        assertOpens(LoginActivity2.class, null, null, tapSlide(main, 2));
        assertEquals("您还没有登录账号，请先去登录账号！", ShadowToast.getTextOfLatestToast());
        assertOpens(LoginActivity2.class, null, null, tapSlide(main, 5));
        login(main, "banner");
        assertOpens(CoinChangeActivity.class, null, null, tapSlide(main, 2));
        assertOpens(TaskActivity.class, null, null, tapSlide(main, 5));
    }

    @Test
    public void reviewModeOnRefresh() throws Exception {
        MainActivity main = home();
        review(true);
        XRefreshView refresh = (XRefreshView) main.findViewById(R.id.rv_home_list).getParent();
        refresh.startRefresh();
        // in review mode the vip and task slides and the files block go
        waitFor(() -> slides(main).getAdapter().getCount() == 6);
        waitFor(() -> !main.findViewById(R.id.hrv_file).isShown());
        for (int i = 0; i < 6; i++) {
            Intent intent = tapSlide(main, i);
            assertFalse(intent != null && intent.getComponent().getClassName().equals(LoginActivity2.class.getName()));
        }
    }

    @Test
    public void goldInfo() throws Exception {
        MainActivity main = home();
        login(main, "goldinfo");
        Intent intent = tapSlide(main, 2);
        CoinChangeActivity change = Robolectric.buildActivity(CoinChangeActivity.class, intent).setup().get();
        View header = change.findViewById(R.id.giv_user);
        waitFor(() -> texts(header).contains("goldinfo"));
        assertEquals(Arrays.asList("goldinfo", "未开通VIP会员", "0个金币", "剩余0个资源币", "充值"), texts(header));
        assertOpens(CoinRechargeActivity.class, null, null, tap(change, header.findViewById(R.id.tv_recharge_coin)));

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, tapSlide(main, 5)).setup().get();
        View taskHeader = task.findViewById(R.id.giv_user);
        waitFor(() -> texts(taskHeader).contains("兑换"));
        assertOpens(CoinChangeActivity.class, null, null, tap(task, taskHeader.findViewById(R.id.tv_change_coin)));
        assertOpens(CoinRechargeActivity.class, null, null, tap(task, taskHeader.findViewById(R.id.tv_recharge_coin)));
    }
}
