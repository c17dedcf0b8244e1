package com.valsanor.ptedu;

import android.app.Activity;

import com.andview.refreshview.XRefreshView;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.CollectionActivity;
import com.valsanor.ptedu.activity.LessonListActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LocalCollectionActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.model.db.CourseItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import m.query.application.MQApplication;
import m.query.widget.tab.MQTabBarLayout;

import static com.valsanor.ptedu.LessonTest.call;
import static com.valsanor.ptedu.LessonTest.find;
import static com.valsanor.ptedu.LessonTest.login;
import static com.valsanor.ptedu.LessonTest.next;
import static com.valsanor.ptedu.LessonTest.outline;
import static com.valsanor.ptedu.LessonTest.player;
import static com.valsanor.ptedu.LessonTest.root;
import static com.valsanor.ptedu.LessonTest.tap;
import static com.valsanor.ptedu.LessonTest.url;
import static com.valsanor.ptedu.LessonTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionTest extends AppTest {

    /** Review mode is left off for the tests that follow. */
    @Before
    @After
    public void resetConfig() throws Exception {
        LessonTest.reset();
    }

    MainActivity main;

    /** The launcher activity, once the home tab has loaded. */
    MainActivity launch() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "PPT零基础课");
        return main;
    }

    /** Opens lesson 8 from the home tab through the lesson list. */
    LessonPlayerActivity lesson8() throws Exception {
        main.findViewById(R.id.ll_all_lesson).performClick();
        LessonListActivity list = next(main, LessonListActivity.class);
        waitForText(list, "PPT零基础课");
        tap(find(root(list), "PPT零基础课"));
        LessonPlayerActivity player = next(list, LessonPlayerActivity.class);
        waitForText(player, "共3节课");
        return player;
    }

    /** Taps one of the 我的 tab's rows (by id) once the tab has shown. */
    void myTab(int row) throws Exception {
        MQTabBarLayout bar = main.findViewById(R.id.tab_bar_main);
        bar.setCurrentItem(4);
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
    }

    static boolean starFull(Activity player) {
        return shadowOf(((android.widget.ImageView) player.findViewById(R.id.iv_lesson_detail_collect)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_star_collect_full;
    }

    static boolean onServer(String token, String id) throws Exception {
        return call("api/collection/exist?token=" + token + "&post_id=" + id).get("exist").getAsInt() == 1;
    }

    /** Logged in, from the launcher: a lesson collected from its detail joins the server collection,
     * which the 我的 tab opens newest first, paged; each entry opens its own screen. */
    @Test
    public void serverCollections() throws Exception {
        String token = login(0);
        for (String id : new String[]{"1", "2", "3", "4", "5", "6", "7", "12", "13", "14"}) {
            call("api/collection/add?token=" + token + "&post_id=" + id);
        }
        launch();
        LessonPlayerActivity player = lesson8();
        tap(player.findViewById(R.id.iv_lesson_detail_collect));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(starFull(player));

        myTab(R.id.rl_action_collect);
        CollectionActivity collections = next(main, CollectionActivity.class);
        waitForText(collections, "PPT零基础课");
        android.support.v7.widget.RecyclerView list = collections.findViewById(R.id.rv_main);
        assertEquals(10, list.getAdapter().getItemCount());
        ((XRefreshView) list.getParent()).startLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.indexOf("PPT零基础课") < rows.indexOf("小技巧：格式刷双击"));

        tap(find(list, "PPT零基础课"));
        assertEquals("8", next(collections, LessonPlayerActivity.class).getIntent().getStringExtra("KEY_LESSON_ID"));
        tap(find(list, "小技巧：格式刷双击"));
        next(collections, ArticleDetailActivity.class);
    }

    /** In review mode, from the launcher: the detail's collect button keeps the lesson on the device,
     * where the 我的 tab's collection shows it and opens it; uncollecting removes it. */
    @Test
    public void localCollections() throws Exception {
        Backend.setReview(true);
        launch();
        LessonPlayerActivity player = lesson8();
        outline(player, "1.1 界面");
        tap(find(root(player), "1.1 界面"));
        assertEquals("https://video.example/8-1.mp4", url(player));
        tap(player.findViewById(R.id.iv_lesson_detail_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        myTab(R.id.rl_action_collect);
        LocalCollectionActivity local = next(main, LocalCollectionActivity.class);
        assertTrue(texts(root(local)).containsAll(Arrays.asList("PPT零基础课", "免费课程", "课程")));
        tap(find(root(local), "PPT零基础课"));
        LessonPlayerActivity again = next(local, LessonPlayerActivity.class);
        waitForText(again, "共3节课");
        assertTrue(starFull(again));
        tap(again.findViewById(R.id.iv_lesson_detail_collect));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(starFull(again));

        myTab(R.id.rl_action_collect);
        LocalCollectionActivity empty = next(main, LocalCollectionActivity.class);
        assertTrue(empty.findViewById(R.id.tv_empty).isShown());
    }

    /** Collections go to the device while no config is loaded or it is in review mode, else to the
     * server; the collect star and the collection screen follow the same rule. */
    @Test
    public void serverOrLocal() throws Exception {
        String token = login(0);
        LessonPlayerActivity player = player("8");
        waitForText(player, "共3节课");
        tap(player.findViewById(R.id.iv_lesson_detail_collect));
        assertNotNull(CourseItem.findById("8"));
        assertFalse(onServer(token, "8"));
        assertTrue(starFull(player));
        CollectionActivity.start(player);
        assertEquals(LocalCollectionActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        boolean[] loaded = {false};
        ApiFactory.of(MQApplication.$).auth().loadConfig(response -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        LessonPlayerActivity online = player("9");
        waitForText(online, "共2节课");
        assertFalse(starFull(online));
        tap(online.findViewById(R.id.iv_lesson_detail_collect));
        waitFor(() -> starFull(online));
        assertTrue(onServer(token, "9"));
        assertNull(CourseItem.findById("9"));
        CollectionActivity.start(online);
        assertEquals(CollectionActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the launcher after playing: the history lists the played lesson with its last video and
     * reopens the lesson. */
    @Test
    public void playHistory() throws Exception {
        launch();
        LessonPlayerActivity player = lesson8();
        outline(player, "1.2 新建");
        tap(find(root(player), "1.2 新建"));
        player.finish();

        myTab(R.id.rl_action_lesson_play_history);
        PlayHistoryActivity history = next(main, PlayHistoryActivity.class);
        assertTrue(texts(root(history)).containsAll(Arrays.asList("PPT零基础课", "1.2新建 观看至00:00")));
        tap(find(root(history), "PPT零基础课"));
        assertEquals("8", next(history, LessonPlayerActivity.class).getIntent().getStringExtra("KEY_LESSON_ID"));
    }

    /** The history is newest play first: playing a lesson again moves it back to the top. */
    @Test
    public void recordOrder() throws Exception {
        String token = login(6);
        call("api/wallet/buy?token=" + token + "&post_id=9");
        for (String[] play : new String[][]{{"8", "1.1 界面"}, {"9", "1.1 VLOOKUP"}, {"8", "2.1 进入动画"}}) {
            Thread.sleep(1100);
            LessonPlayerActivity player = player(play[0]);
            outline(player, play[1]);
            tap(find(root(player), play[1]));
            player.finish();
        }
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        List<String> rows = texts(root(history));
        assertEquals(Arrays.asList("PPT零基础课", "2.1进入动画 观看至00:00", "Excel函数实战课", "1.1VLOOKUP 观看至00:00"), rows.subList(rows.size() - 4, rows.size()));
    }
}
