/*
 * Robolectric tests for the launcher's home tab, run against a backend, where it shows lessons,
 * files, article blocks, the banner and the gold-info header. home() launches MainActivity and
 * waits until the server content has filled in. slides() and tapSlide() reach into the banner's
 * pager and click a page. tapped() and tapSlide() return whatever activity intent the click
 * started, so each test can assert a target with assertOpens. The tests check the counts shown,
 * where each banner slide leads, the login gate for visitors, and how the banner and files block
 * shrink after a refresh in review mode.
 */
package com.valsanor.ptedu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banner, recommended lessons and files, the article blocks and list, the gold-info header. */
public class HomeTabTest extends AppTest {

    /** The launcher activity once the home tab has shown the server's content. */
    static MainActivity home() throws Exception {
        // The wait needs all three conditions together: a server text on screen, more than the
        // single header row in the home list, and an adapter set on the banner pager. Until all
        // three hold, the assertions could run against a half-filled screen.
        MainActivity main = launch(0).get();
        waitFor(() -> texts(main).contains("Word自动目录")
                && ((RecyclerView) main.findViewById(R.id.rv_home_list)).getAdapter().getItemCount() > 1
                && slides(main).getAdapter() != null);
        return main;
    }

    /**
     * The pager is taken as the first child of the slider view, so this helper depends on that
     * layout order.
     */
    static ViewPager slides(Activity main) {
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
    }

    /** Taps the banner slide at the position; returns the activity it started, or null. */
    static Intent tapSlide(Activity main, int position) {
        // instantiateItem builds the page view for any position, even one that is not on screen,
        // so any slide can be clicked without swiping.
        ViewPager pager = slides(main);
        ((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
        // The main looper is drained so that work posted by the click has run before started() is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return started();
    }

    /**
     * tap() followed by started(), so the intent a view launches can be passed straight to
     * assertOpens.
     */
    static Intent tapped(View view) {
        tap(view);
        return started();
    }

    @Test
    public void homeTab() throws Exception {
        MainActivity main = home();
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("推荐课程", "PPT零基础课", "Excel函数实战课",
                "商务PPT素材包", "EXCEL图文教程", "Excel数据透视表", "PPT图文教程", "PPT动画的节奏", "PS图文教程")));
        // With the normal config the banner has 8 slides; reviewModeOnRefresh expects the same
        // banner to drop to 6.
        assertEquals(8, slides(main).getAdapter().getCount());
        // the home list: the header, then the first page of category 63
        assertEquals(1 + 3, ((RecyclerView) main.findViewById(R.id.rv_home_list)).getAdapter().getItemCount());

        // Both recommendation blocks reuse the ll_all_lesson id for their "all" link, so each link
        // is looked up inside its own block rather than from the activity root.
        View lessons = main.findViewById(R.id.hrv_lesson);
        View files = main.findViewById(R.id.hrv_file);
        assertTrue(files.isShown());
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8",
                tapped(((RecyclerView) lessons.findViewById(R.id.rv_recommends)).getChildAt(0).findViewById(R.id.iv_image_press)));
        assertOpens(LessonListActivity.class, null, null, tapped(lessons.findViewById(R.id.ll_all_lesson)));
        assertOpens(ArticleListActivity.class, "cate", "92", tapped(files.findViewById(R.id.ll_all_lesson)));
        // The block with id ra_1 opens the article list for category 76 and also passes the
        // block's title as the "title" extra.
        Intent all = tapped(main.findViewById(R.id.ra_1).findViewById(R.id.ll_all_lesson));
        assertOpens(ArticleListActivity.class, "cate", "76", all);
        assertEquals("EXCEL图文教程", all.getStringExtra("title"));
    }

    /** Each slide's target; vip and task ask a visitor to log in, and open the screens with the gold-info header. */
    @Test
    public void bannerTargetsAndGoldInfo() throws Exception {
        MainActivity main = home();
        // Slide positions used here: 0 lesson list, 1 article 1, 2 vip, 3 resource 10, 4 lesson 8,
        // 5 task, 6 tips tab, 7 web page.
        assertOpens(LessonListActivity.class, null, null, tapSlide(main, 0));
        assertOpens(ArticleDetailActivity.class, "KEY_ID", "1", tapSlide(main, 1));
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "10", tapSlide(main, 3));
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8", tapSlide(main, 4));
        assertOpens(WebBrowserActivity.class, "STRING_EXTRA_URL",
                "https://www.app-backend.example/index.php/portal/page/share_app?isapp=1", tapSlide(main, 7));
        // jiqiao switches to the tips tab
        assertNull(tapSlide(main, 6));
        // Tab index 2 is the tips tab; the jiqiao slide opens no activity and instead switches the
        // tab bar there.
        MQTabBarLayout tabs = main.findViewById(R.id.tab_bar_main);
        assertTrue(tabs.getTabItems().get(2).getFragment().isVisible());
        assertFalse(tabs.getTabItems().get(0).getFragment().isVisible());

        // As a visitor, both the vip slide and the task slide (position 5) start LoginActivity2,
        // and the vip slide also shows the login toast.
        assertOpens(LoginActivity2.class, null, null, tapSlide(main, 2));
        assertEquals("您还没有登录账号，请先去登录账号！", toast());
        assertOpens(LoginActivity2.class, null, null, tapSlide(main, 5));
        signIn("goldinfo");
        // After signIn, the same vip slide opens CoinChangeActivity instead of the login screen.
        Intent vip = tapSlide(main, 2);
        assertOpens(CoinChangeActivity.class, null, null, vip);
        // The captured intent is used to build the activity itself, so the gold-info header inside
        // it can be inspected.
        CoinChangeActivity change = Robolectric.buildActivity(CoinChangeActivity.class, vip).setup().get();
        View header = change.findViewById(R.id.giv_user);
        waitFor(() -> texts(header).contains("goldinfo"));
        assertEquals(Arrays.asList("goldinfo", "未开通VIP会员", "0个金币", "剩余0个资源币", "充值"), texts(header));
        ImageView avatar = header.findViewById(R.id.iv_avatar);
        // The avatar counts as loaded only once its drawable exists and did not come from the
        // default avatar resource.
        waitFor(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.avatar_default);
        assertOpens(CoinRechargeActivity.class, null, null, tapped(header.findViewById(R.id.tv_recharge_coin)));

        Intent task = tapSlide(main, 5);
        assertOpens(TaskActivity.class, null, null, task);
        View taskHeader = Robolectric.buildActivity(TaskActivity.class, task).setup().get().findViewById(R.id.giv_user);
        waitFor(() -> texts(taskHeader).contains("兑换"));
        // The task screen's header carries the exchange link, which opens CoinChangeActivity just
        // as the vip slide does.
        assertOpens(CoinChangeActivity.class, null, null, tapped(taskHeader.findViewById(R.id.tv_change_coin)));
    }

    @Test
    public void reviewModeOnRefresh() throws Exception {
        MainActivity main = home();
        // The review flag is set and the config is reset before the pull-to-refresh, and the test
        // expects the refreshed screen to follow review mode.
        Backend.setReview(true);
        resetConfig();
        ((XRefreshView) main.findViewById(R.id.rv_home_list).getParent()).startRefresh();
        // in review mode the vip and task slides and the files block go
        waitFor(() -> slides(main).getAdapter().getCount() == 6 && !main.findViewById(R.id.hrv_file).isShown());
        // Each of the 6 remaining slides must start either nothing or an activity other than the
        // login screen.
        for (int i = 0; i < 6; i++) {
            Intent intent = tapSlide(main, i);
            assertFalse(intent != null && intent.getComponent().getClassName().equals(LoginActivity2.class.getName()));
        }
    }
}
