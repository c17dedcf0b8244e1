package com.valsanor.ptedu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.CollectionActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LocalCollectionActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.model.db.CourseItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.valsanor.ptedu.LessonTest.fromList;
import static com.valsanor.ptedu.LessonTest.play;
import static com.valsanor.ptedu.LessonTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections on the server or on the device, and the play history. */
public class CollectionTest extends AppTest {

    /** Lesson 8 opened from the home tab through the lesson list. */
    static LessonPlayerActivity lesson8() throws Exception {
        LessonPlayerActivity player = fromList("PPT零基础课");
        waitForText(player, "共3节课");
        return player;
    }

    /** Taps one of the 我的 tab's rows. */
    static void myTabRow(int row) throws Exception {
        tap(myTab().get(), row);
    }

    static boolean starFull(Activity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.iv_lesson_detail_collect)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_star_collect_full;
    }

    /** Logged in, from the launcher: a lesson collected from its detail joins the server collection,
     * which the 我的 tab opens newest first, paged; each entry opens its own screen. */
    @Test
    public void serverCollections() throws Exception {
        signIn("Col");
        for (String id : new String[]{"1", "2", "3", "4", "5", "6", "7", "12", "13", "14"}) {
            server("api/collection/add?token=" + token() + "&post_id=" + id);
        }
        LessonPlayerActivity player = lesson8();
        tap(player, R.id.iv_lesson_detail_collect);
        waitForToast("收藏成功");
        assertTrue(starFull(player));

        myTabRow(R.id.rl_action_collect);
        CollectionActivity collections = next(CollectionActivity.class).get();
        waitForText(collections, "PPT零基础课");
        RecyclerView list = collections.findViewById(R.id.rv_main);
        assertEquals(10, list.getAdapter().getItemCount());
        ((XRefreshView) list.getParent()).startLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.indexOf("PPT零基础课") < rows.indexOf("小技巧：格式刷双击"));

        tap(find(list, "PPT零基础课"));
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8", started());
        tap(find(list, "小技巧：格式刷双击"));
        assertOpens(ArticleDetailActivity.class, null, null, started());
    }

    /** In review mode, from the launcher: the detail's collect button keeps the lesson on the device,
     * where the 我的 tab's collection shows it and opens it; uncollecting removes it. */
    @Test
    public void localCollections() throws Exception {
        Backend.setReview(true);
        LessonPlayerActivity player = lesson8();
        play(player, "1.1 界面");
        assertEquals("https://video.example/8-1.mp4", LessonTest.url(player));
        tap(player, R.id.iv_lesson_detail_collect);
        assertEquals("收藏成功", toast());
        ResourceDetailActivity.start(player, "10");
        ResourceDetailActivity file = next(ResourceDetailActivity.class).get();
        waitForText(file, "商务PPT素材包");
        tap(file, R.id.tv_collection);
        assertEquals("收藏成功", toast());

        myTabRow(R.id.rl_action_collect);
        LocalCollectionActivity local = next(LocalCollectionActivity.class).get();
        assertTrue(texts(local).containsAll(Arrays.asList("PPT零基础课", "免费课程", "课程", "商务PPT素材包", "秘籍")));
        tap(local, "商务PPT素材包");
        assertOpens(ResourceDetailActivity.class, "KEY_ID", "10", started());
        tap(local, "PPT零基础课");
        LessonPlayerActivity again = next(LessonPlayerActivity.class).get();
        waitForText(again, "共3节课");
        assertTrue(starFull(again));
        tap(again, R.id.iv_lesson_detail_collect);
        assertEquals("已取消收藏", toast());
        assertFalse(starFull(again));
        tap(file, R.id.tv_collection);
        assertEquals("已取消收藏", toast());

        myTabRow(R.id.rl_action_collect);
        assertTrue(next(LocalCollectionActivity.class).get().findViewById(R.id.tv_empty).isShown());
    }

    /** With no config loaded, collections go to the device even for a logged-in user, and the
     * collection screen is the local one. */
    @Test
    public void localWithoutConfig() throws Exception {
        signIn("NoConfig");
        LessonPlayerActivity player = player("8");
        waitForText(player, "共3节课");
        tap(player, R.id.iv_lesson_detail_collect);
        assertNotNull(CourseItem.findById("8"));
        assertFalse(collectedOnServer("8"));
        assertTrue(starFull(player));
        CollectionActivity.start(player);
        assertOpens(LocalCollectionActivity.class, null, null, started());
    }

    /** From the launcher after playing: the history lists the played lesson with its last video and
     * reopens the lesson; another user's history does not list it. */
    @Test
    public void playHistory() throws Exception {
        LessonPlayerActivity player = lesson8();
        play(player, "1.2 新建");
        player.finish();

        myTabRow(R.id.rl_action_lesson_play_history);
        PlayHistoryActivity history = next(PlayHistoryActivity.class).get();
        assertTrue(texts(history).containsAll(Arrays.asList("PPT零基础课", "1.2新建 观看至00:00")));
        tap(history, "PPT零基础课");
        assertOpens(LessonPlayerActivity.class, "KEY_LESSON_ID", "8", started());

        // the history is the logged-in user's own
        signIn("Ivy");
        assertFalse(texts(Robolectric.buildActivity(PlayHistoryActivity.class).setup().get()).contains("PPT零基础课"));
    }

    /** The history is newest play first: playing a lesson again moves it back to the top. */
    @Test
    public void recordOrder() throws Exception {
        for (String[] lesson : new String[][]{{"8", "1.1 界面"}, {"42", "1.1 污点修复"}, {"8", "2.1 进入动画"}}) {
            Thread.sleep(1100);
            LessonPlayerActivity player = player(lesson[0]);
            play(player, lesson[1]);
            player.finish();
        }
        List<String> rows = texts(Robolectric.buildActivity(PlayHistoryActivity.class).setup().get());
        assertEquals(Arrays.asList("PPT零基础课", "2.1进入动画 观看至00:00", "PS修图入门课", "1.1污点修复 观看至00:00"), rows.subList(rows.size() - 4, rows.size()));
    }
}
