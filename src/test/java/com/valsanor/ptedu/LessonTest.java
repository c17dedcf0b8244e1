package com.valsanor.ptedu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsanor.ptedu.activity.LessonListActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.main.widget.MQVideoPlayer;
import com.valsanor.ptedu.model.db.PlaybackRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Backend;
import m.query.application.MQApplication;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LessonTest extends AppTest {

    /** Review mode is left off for the tests that follow. */
    @Before
    @After
    public void resetConfig() throws Exception {
        reset();
    }

    /** The config is kept in a static of AppInfoApi: each test starts with none loaded, out of review mode. */
    static void reset() throws Exception {
        Field config = AppInfoApi.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
        Backend.setReview(false);
        Backend.setShowAd(false);
    }

    // ---- helpers shared with CollectionTest

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first shown TextView under root with this text. */
    static TextView find(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest parent that listens for taps. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static void waitForText(Activity a, String text) throws Exception {
        waitFor(() -> find(root(a), text) != null);
    }

    static void waitForToast(String toast) throws Exception {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the latest dialog, checking its message. */
    static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A server call made by the test itself (setting up users), answering the envelope's data. */
    static JsonObject call(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("ptedu.server") + path).openStream(), StandardCharsets.UTF_8)) {
            JsonObject env = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(env.toString(), 1, env.get("code").getAsInt());
            return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : null;
        }
    }

    /** post_hits of a post as the server counts them. */
    static int hits(String id) throws Exception {
        return call("api/lesson/detail?id=" + id).get("post_hits").getAsInt();
    }

    /** Registers a new user on the server, with score resource coins got the way users get them
     * (tasks, then an exchange), logs the app in as that user and answers the server token. */
    static String login(int score) throws Exception {
        String name = "u" + System.nanoTime() + "@ptedu.test";
        call("api/user/register?username=" + name + "&password=abc12345");
        String token = call("api/user/auth?username=" + name + "&password=abc12345").getAsJsonObject("authinfo").get("access_token").getAsString();
        if (score > 0) {
            for (String task : new String[]{"sign_in", "store_grade", "add_wechat"}) call("api/task/dothis?token=" + token + "&action=" + task);
            call("api/wallet/changeDownloadCoin?token=" + token + "&action=download_coin_6");
        }
        boolean[] done = {false};
        ApiFactory.of(MQApplication.$).feedback().updateEntry(name, "abc12345", response -> done[0] = response.isSuccess());
        waitFor(() -> done[0]);
        return token;
    }

    static LessonPlayerActivity player(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonPlayerActivity.class).putExtra("KEY_LESSON_ID", id);
        return Robolectric.buildActivity(LessonPlayerActivity.class, intent).setup().get();
    }

    static void outline(LessonPlayerActivity player, String item) throws Exception {
        ((MQTabBarLayout) player.findViewById(R.id.tab_bar_main)).setCurrentItem(1);
        waitForText(player, item);
    }

    static String url(LessonPlayerActivity player) {
        return ((MQVideoPlayer) player.findViewById(R.id.player_main)).jzDataSource.getCurrentUrl().toString();
    }

    /** Lock icons shown in the outline. */
    static int locks(View root) {
        int n = root.getId() == R.id.iv_locked && root.isShown() ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += locks(((ViewGroup) root).getChildAt(i));
        }
        return n;
    }

    // ---- tests

    /** From the launcher: the lesson list opens a lesson; its detail and outline show; a video plays,
     * with next, previous and speed; each play is recorded and reported as a hit. */
    @Test
    public void openAndPlay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "PPT零基础课");
        main.findViewById(R.id.ll_all_lesson).performClick();
        LessonListActivity list = next(main, LessonListActivity.class);
        waitForText(list, "Excel函数实战课");
        tap(find(root(list), "PPT零基础课"));
        LessonPlayerActivity player = next(list, LessonPlayerActivity.class);
        waitForText(player, "共3节课");
        List<String> detail = texts(root(player));
        assertTrue(detail.toString(), detail.containsAll(java.util.Arrays.asList("PPT零基础课", "收藏", "分享", "相关课程", "Excel函数实战课")));
        int hits = hits("8");
        tap(find(root(player), "分享"));
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());

        outline(player, "1.2 新建");
        tap(find(root(player), "1.2 新建"));
        MQVideoPlayer video = player.findViewById(R.id.player_main);
        assertEquals("https://video.example/8-2.mp4", url(player));
        assertTrue(video.state == MQVideoPlayer.STATE_PREPARING);
        assertTrue(video.isHasPrevious() && video.isHasNext());
        player.findViewById(R.id.ll_play_next).performClick();
        assertEquals("https://video.example/8-3.mp4", url(player));
        assertFalse(video.isHasNext());
        player.findViewById(R.id.ll_play_previous).performClick();
        assertEquals("https://video.example/8-2.mp4", url(player));

        player.findViewById(R.id.tv_speed).performClick();
        PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(find(speeds.getContentView(), "1.5X"));
        assertEquals("1.5X", ((TextView) player.findViewById(R.id.tv_speed)).getText().toString());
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
        login(6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "Excel函数实战课");
        main.findViewById(R.id.ll_all_lesson).performClick();
        LessonListActivity list = next(main, LessonListActivity.class);
        waitForText(list, "Excel函数实战课");
        tap(find(root(list), "Excel函数实战课"));
        LessonPlayerActivity player = next(list, LessonPlayerActivity.class);
        waitForText(player, "5 资源币解锁课程");
        outline(player, "2.1 SUMIFS");
        assertEquals(2, locks(root(player)));
        assertFalse(player.findViewById(R.id.rl_download).isShown());

        tap(player.findViewById(R.id.tv_resource));
        confirm("确定要消耗5资源币解锁课程吗？");
        waitFor(() -> locks(root(player)) == 0);
        assertFalse(player.findViewById(R.id.ll_resource).isShown());
        assertTrue(player.findViewById(R.id.rl_download).isShown());
        tap(find(root(player), "2.1 SUMIFS"));
        assertEquals("https://video.example/9-2.mp4", url(player));
    }

    /** A locked lesson's videos say so and do not play; unlocking asks to log in first, and with too
     * little score the server's refusal shows and the lesson stays locked. */
    @Test
    public void locked() throws Exception {
        LessonPlayerActivity player = player("9");
        outline(player, "1.1 VLOOKUP");
        tap(find(root(player), "1.1 VLOOKUP"));
        assertEquals("需要解锁后才可以观看！", ShadowToast.getTextOfLatestToast());
        player.play(2, 1);
        assertEquals("本节课需要解锁后才可以继续观看！", ShadowToast.getTextOfLatestToast());
        assertTrue(PlaybackRecord.get().isEmpty());

        tap(player.findViewById(R.id.tv_resource));
        confirm("确定要消耗5资源币解锁课程吗？");
        assertEquals("您还没有登录账号，请先去登录账号！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity2.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        login(0);
        tap(player.findViewById(R.id.tv_resource));
        confirm("确定要消耗5资源币解锁课程吗？");
        waitForToast("资源币不足，请先兑换资源币");
        assertTrue(player.findViewById(R.id.ll_resource).isShown());
        assertEquals(2, locks(root(player)));
    }

    /** Logged in, a lesson opened before shows its stored copy first; the fresh answer then updates
     * the purchase state and the outline (here: bought since), leaving the rest as first shown. */
    @Test
    public void storedCopyFirst() throws Exception {
        String token = login(6);
        LessonPlayerActivity first = player("9");
        waitForText(first, "5 资源币解锁课程");
        String hits = ((TextView) first.findViewById(R.id.tv_lesson_detail_click)).getText().toString();
        first.finish();
        call("api/wallet/buy?token=" + token + "&post_id=9");
        call("api/article/addhit?id=9");

        LessonPlayerActivity player = player("9");
        assertEquals(hits, ((TextView) player.findViewById(R.id.tv_lesson_detail_click)).getText().toString());
        outline(player, "1.1 VLOOKUP");
        waitFor(() -> locks(root(player)) == 0);
        assertFalse(player.findViewById(R.id.ll_resource).isShown());
        assertEquals(hits, ((TextView) player.findViewById(R.id.tv_lesson_detail_click)).getText().toString());
    }

    /** Opening a lesson without playing leaves no history; a played lesson keeps one record, and
     * reopens at its last video. */
    @Test
    public void records() throws Exception {
        LessonPlayerActivity player = player("8");
        outline(player, "2.1 进入动画");
        assertTrue(PlaybackRecord.get().isEmpty());
        tap(find(root(player), "2.1 进入动画"));
        player.finish();

        LessonPlayerActivity again = player("8");
        waitForText(again, "共3节课");
        assertEquals("https://video.example/8-3.mp4", url(again));
        MQVideoPlayer video = again.findViewById(R.id.player_main);
        assertTrue(video.state == MQVideoPlayer.STATE_PREPARING);
        assertTrue(video.isHasPrevious() && !video.isHasNext());
        assertEquals(1, PlaybackRecord.get().size());
    }
}
