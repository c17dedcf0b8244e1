package com.valsanor.ptedu;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsanor.ptedu.activity.LessonListActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.main.widget.MQVideoPlayer;
import com.valsanor.ptedu.model.db.PlaybackRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import io.realm.Realm;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lessons: list, player, unlock, the locked, stored-copy and record rules. */
public class LessonTest extends AppTest {

    static final String UNLOCK = "确定要消耗5资源币解锁课程吗？";

    /** Opens the lesson with this title from the home tab's lesson list. */
    static LessonPlayerActivity fromList(String title) throws Exception {
        MainActivity main = launch(0).get();
        waitForText(main, title);
        tap(main, R.id.ll_all_lesson);
        LessonListActivity list = next(LessonListActivity.class).get();
        waitForText(list, title);
        tap(list, title);
        return next(LessonPlayerActivity.class).get();
    }

    /** Before the config has loaded, the lesson list shows its lessons with the review wording. */
    @Test
    public void listWithoutConfig() throws Exception {
        LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class).setup().get();
        waitForText(list, "PPT零基础课");
        assertTrue(texts(list).contains("免费在线学习"));
    }

    static LessonPlayerActivity player(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonPlayerActivity.class).putExtra("KEY_LESSON_ID", id);
        return Robolectric.buildActivity(LessonPlayerActivity.class, intent).setup().get();
    }

    /** Shows the outline tab, once it lists the item. */
    static void outline(LessonPlayerActivity player, String item) throws Exception {
        ((MQTabBarLayout) player.findViewById(R.id.tab_bar_main)).setCurrentItem(1);
        waitForText(player, item);
    }

    /** Plays the outline's item. */
    static void play(LessonPlayerActivity player, String item) throws Exception {
        outline(player, item);
        tap(player, item);
    }

    static String url(LessonPlayerActivity player) {
        return ((MQVideoPlayer) player.findViewById(R.id.player_main)).jzDataSource.getCurrentUrl().toString();
    }

    static int hits(String id) throws Exception {
        return server("api/lesson/detail?id=" + id).get("post_hits").getAsInt();
    }

    /** Lock icons shown in the outline. */
    static int locks(View root) {
        int n = root.getId() == R.id.iv_locked && root.isShown() ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += locks(((ViewGroup) root).getChildAt(i));
        }
        return n;
    }

    /** A new user with 6 resource coins, got the way users get them (tasks, then an exchange). */
    static void signInWithScore() throws Exception {
        signIn("Lee", "sign_in", "store_grade", "add_wechat");
        assertTrue(call(cb -> api().coin().changeDownloadCoin("download_coin_6", cb)).isSuccess());
    }

    /** From the launcher: the lesson list opens a lesson; its detail and outline show; a video plays,
     * with next, previous and speed; each play is recorded and reported as a hit. */
    @Test
    public void openAndPlay() throws Exception {
        LessonPlayerActivity player = fromList("PPT零基础课");
        waitForText(player, "共3节课");
        assertTrue(texts(player).containsAll(Arrays.asList("PPT零基础课", "收藏", "分享", "相关课程", "Excel函数实战课")));
        assertTrue(ArticleTest.page(player, R.id.wv_lesson_detail_content).contains("<p>从新建幻灯片讲起。</p>"));
        int hits = hits("8");
        tap(player, "分享");
        assertEquals("分享出错", toast());

        play(player, "1.2 新建");
        MQVideoPlayer video = player.findViewById(R.id.player_main);
        assertEquals("https://video.example/8-2.mp4", url(player));
        assertTrue(video.state == MQVideoPlayer.STATE_PREPARING);
        assertTrue(video.isHasPrevious() && video.isHasNext());
        tap(player, R.id.ll_play_next);
        assertEquals("https://video.example/8-3.mp4", url(player));
        assertFalse(video.isHasNext());
        tap(player, R.id.ll_play_previous);
        assertEquals("https://video.example/8-2.mp4", url(player));

        tap(player, R.id.tv_speed);
        PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(find(speeds.getContentView(), "1.5X"));
        assertEquals("1.5X", text(player, R.id.tv_speed));
        assertEquals("1.5X", ((TextView) new MQVideoPlayer(player).findViewById(R.id.tv_speed)).getText().toString());

        List<PlaybackRecord> records = PlaybackRecord.get();
        assertEquals(1, records.size());
        assertEquals("8 1.2 PPT零基础课 新建", records.get(0).getId() + " " + records.get(0).getSession() + "."
                + records.get(0).getItem() + " " + records.get(0).getTitle() + " " + records.get(0).getItemTitle());
        waitFor(() -> hits("8") == hits + 3);
    }

    /** From the launcher, logged in with score: a locked lesson is unlocked with it and reloads with its videos open. */
    @Test
    public void unlock() throws Exception {
        signInWithScore();
        LessonPlayerActivity player = fromList("Excel函数实战课");
        waitForText(player, "5 资源币解锁课程");
        outline(player, "2.1 SUMIFS");
        assertEquals(2, locks(root(player)));
        assertFalse(player.findViewById(R.id.rl_download).isShown());

        tap(player.findViewById(R.id.tv_resource));
        press(UNLOCK, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> locks(root(player)) == 0);
        assertFalse(player.findViewById(R.id.ll_resource).isShown());
        assertTrue(player.findViewById(R.id.rl_download).isShown());
        tap(player, "2.1 SUMIFS");
        assertEquals("https://video.example/9-2.mp4", url(player));
    }

    /** A locked lesson's videos say so and do not play; unlocking asks to log in first, and with too
     * little score the server's refusal shows and the lesson stays locked. */
    @Test
    public void locked() throws Exception {
        LessonPlayerActivity player = player("9");
        play(player, "1.1 VLOOKUP");
        assertEquals("需要解锁后才可以观看！", toast());
        player.play(2, 1);
        assertEquals("本节课需要解锁后才可以继续观看！", toast());
        assertTrue(PlaybackRecord.get().isEmpty());

        tap(player.findViewById(R.id.tv_resource));
        press(UNLOCK, DialogInterface.BUTTON_POSITIVE);
        assertEquals("您还没有登录账号，请先去登录账号！", toast());
        assertEquals(LoginActivity2.class.getName(), started().getComponent().getClassName());

        signIn("Poor");
        tap(player.findViewById(R.id.tv_resource));
        press(UNLOCK, DialogInterface.BUTTON_POSITIVE);
        waitForToast("资源币不足，请先兑换资源币");
        assertTrue(player.findViewById(R.id.ll_resource).isShown());
        assertEquals(2, locks(root(player)));

        // with ads on, a VIP skips the ad and goes to the video, which stays locked
        signInVip();
        Backend.setShowAd(true);
        loadConfig(false);
        player.play(2, 1);
        assertEquals("本节课需要解锁后才可以继续观看！", toast());
    }

    /** Logged in, a lesson opened before shows its stored copy first; the fresh answer then updates
     * the purchase state and the outline (here: bought since), leaving the rest as first shown. */
    @Test
    public void storedCopyFirst() throws Exception {
        signInWithScore();
        LessonPlayerActivity first = player("9");
        waitForText(first, "5 资源币解锁课程");
        String hits = text(first, R.id.tv_lesson_detail_click);
        first.finish();
        server("api/wallet/buy?token=" + token() + "&post_id=9");
        server("api/article/addhit?id=9");

        LessonPlayerActivity player = player("9");
        assertEquals(hits, text(player, R.id.tv_lesson_detail_click));
        outline(player, "1.1 VLOOKUP");
        waitFor(() -> locks(root(player)) == 0);
        assertFalse(player.findViewById(R.id.ll_resource).isShown());
        assertEquals(hits, text(player, R.id.tv_lesson_detail_click));
    }

    /** Opening a lesson without playing leaves no history; a played lesson reopens at its last video and time. */
    @Test
    public void records() throws Exception {
        LessonPlayerActivity player = player("8");
        outline(player, "2.1 进入动画");
        assertTrue(PlaybackRecord.get().isEmpty());
        tap(player, "2.1 进入动画");
        player.finish();
        PlaybackRecord record = PlaybackRecord.findById("8");
        Realm.getDefaultInstance().executeTransaction(realm -> record.setCurrTime(12));

        LessonPlayerActivity again = player("8");
        waitForText(again, "共3节课");
        assertEquals("https://video.example/8-3.mp4", url(again));
        MQVideoPlayer video = again.findViewById(R.id.player_main);
        assertTrue(video.state == MQVideoPlayer.STATE_PREPARING);
        assertEquals(12000, video.seekToInAdvance);
        assertTrue(video.isHasPrevious() && !video.isHasNext());
        assertEquals(1, PlaybackRecord.get().size());
    }
}
