/*
 * Robolectric tests for MainActivity at start-up: the tab set chosen from the config, the
 * permission prompt when ads are on, the exit and rating dialogs on back, and the timed visit to
 * the app store. tabs() and shown() read the MQTabBarLayout's items, and shown() also checks that
 * at most one fragment is visible. The tests change backend switches (review, ads) and granted
 * permissions before each launch. Each one reads the launched activity's state, the dialogs and
 * toasts, and the intent that was started.
 */
package com.valsanor.ptedu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.valsanor.ptedu.activity.AppRatingActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.fragment.CategoryFragment;
import com.valsanor.ptedu.fragment.HomeFragment;
import com.valsanor.ptedu.fragment.MyTabFragment;
import com.valsanor.ptedu.fragment.ResourceFragment;
import com.valsanor.ptedu.fragment.TemplateFragment;
import com.valsanor.ptedu.fragment.TipsFragment;
import com.valsanor.ptedu.model2.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import io.realm.Realm;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app: the tabs from the config, the permission alert, back and the store rating. */
public class MainScreenTest extends AppTest {

    /**
     * Tab titles in bar order, as the tab items report them.
     */
    static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (MQTabBarLayout.MQTabBarItem item : ((MQTabBarLayout) main.findViewById(R.id.tab_bar_main)).getTabItems()) {
            titles.add(item.getTabTitle());
        }
        return titles;
    }

    /** The fragment of the one tab that is shown. */
    static Class<?> shown(MainActivity main) {
        // The assertNull inside the loop fails if a second visible fragment turns up, so the
        // result is the single visible tab's fragment class, or null when no fragment is visible.
        Class<?> shown = null;
        for (MQTabBarLayout.MQTabBarItem item : ((MQTabBarLayout) main.findViewById(R.id.tab_bar_main)).getTabItems()) {
            if (item.getFragment().isVisible()) {
                assertNull(shown);
                shown = item.getFragment().getClass();
            }
        }
        return shown;
    }

    /**
     * Only an ACTION_DOWN back key is dispatched; the tests expect the dialog or the toast to
     * react to that alone.
     */
    static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startShowsTabsFromTheConfig() throws Exception {
        MainActivity main = launch(0).get();
        assertEquals(MainActivity.class.getName(), main.getIntent().getComponent().getClassName());
        assertTrue(StatService.RECORDED.containsAll(Arrays.asList("setAuthorizedState false", "start")));
        assertNotNull(Realm.getDefaultInstance());
        assertNotNull(FileDownloadHelper.getAppContext());
        // With the config loaded, the second tab is 资源. The review-mode and no-server cases below
        // expect 模板 in that place.
        assertEquals(Arrays.asList("首页", "资源", "小技巧", "做图教程", "我的"), tabs(main));

        // tapping each tab shows its fragment and its title
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_bar_main)).getChildAt(1);
        // Both arrays are indexed by tab position. The titles are the activity titles, which
        // differ from the short tab labels (tab 1 is 资源 but its screen title is PPT资源).
        Class<?>[] fragments = {HomeFragment.class, ResourceFragment.class, TipsFragment.class, CategoryFragment.class, MyTabFragment.class};
        String[] titles = {"首页", "PPT资源", "PPT小技巧", "PS做图教程", "个人中心"};
        // The order starts at tab 1 and ends back at tab 0. The launch already shows home, so
        // every click changes the shown tab.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            tabBar.getChildAt(i).performClick();
            // Idling lets the fragment switch commit before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(main));
            assertEquals(titles[i], title(main));
        }
        // showJiqiao is the same switch the banner's jiqiao slide triggers, and it lands on the
        // tips fragment.
        main.showJiqiao();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TipsFragment.class, shown(main));

        // ads are off in the config: no permission is asked
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the history button opens the play history
        ((ViewGroup) main.getNavBar().getChildAt(1)).getChildAt(2).performClick();
        // The nav bar's history button starts PlayHistoryActivity and records a statistics event.
        assertEquals(PlayHistoryActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(StatService.RECORDED.contains("onEvent 11 点击首页观看历史"));
    }

    @Test
    public void templateTabInReviewModeOrWithoutConfig() throws Exception {
        Backend.setReview(true);
        // launch(1) is expected to come up on the second tab, which here holds the template
        // fragment.
        MainActivity main = launch(1).get();
        assertEquals(Arrays.asList("首页", "模板", "小技巧", "做图教程", "我的"), tabs(main));
        assertEquals(TemplateFragment.class, shown(main));

        // the server cannot be reached
        Backend.setReview(false);
        resetConfig();
        int port = Integer.parseInt(System.getProperty("ptedu.server").replaceAll(".*:(\\d+)/.*", "$1"));
        // The backend is restarted in the finally block on the same port, so later tests can still
        // reach it even if this launch throws.
        Backend.stop();
        try {
            main = launch(0).get();
        } finally {
            Backend.start(port);
        }
        // With the server unreachable and no config, the tab set is the same one review mode
        // gives.
        assertEquals(Arrays.asList("首页", "模板", "小技巧", "做图教程", "我的"), tabs(main));
    }

    @Test
    public void adsOnAskForMissingPermissions() throws Exception {
        Backend.setShowAd(true);
        MainActivity main = launch(0).get();
        // With ads on and neither permission granted, the prompt counts 2 permissions. Its
        // positive button requests both with request code 100.
        press("您需要同意获得2项系统权限，才可以正常使用哦", AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // with one of the two missing the whole list is asked; with both granted nothing is
        ShadowAlertDialog.reset();
        // With only WRITE_EXTERNAL_STORAGE granted, the prompt still appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.reset();
        // Once READ_PHONE_STATE is also granted, no dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksForRatingUntilRated() throws Exception {
        // Until the app is rated, back opens the exit dialog. Its negative button keeps the
        // activity and its positive button finishes it.
        MainActivity main = launch(0).get();
        back(main);
        assertEquals("确认退出：", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        back(main);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        main = launch(0).get();
        back(main);
        // The neutral button opens the store page through an ACTION_VIEW market URI and also
        // finishes the activity. Later launches then skip the dialog.
        press(AlertDialog.BUTTON_NEUTRAL);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valsanor.ptedu", store.getDataString());
        assertTrue(main.isFinishing());

        // once rated, back needs a second press within two seconds
        ShadowAlertDialog.reset();
        // Dialogs from earlier launches were cleared, so the null check only sees this launch. A
        // first back gives a toast, and the second finishes.
        main = launch(0).get();
        back(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void storeVisitPaysTheGradeTaskWhenLongEnough() throws Exception {
        // The controller is kept so that pause().resume() can stand in for leaving the app for the
        // store and coming back.
        ActivityController<MainActivity> controller = launch(0);
        MainActivity main = controller.get();
        List<String> results = new ArrayList<>();
        // The callback records outcomes in order. At the end the test expects exactly one fail,
        // from the early return, followed by one success.
        AppRatingActivity.RatingCallback callback = new AppRatingActivity.RatingCallback() {
            public void onSuccess() { results.add("success"); }
            public void onFail() { results.add("fail"); }
        };

        // not logged in: the visit is not timed
        main.goAppStoreRating();
        // Without a login, returning from the store shows no dialog at all.
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // back too soon
        signIn("Rater");
        // The callback is set only after login, so the visitor visit above cannot add to the
        // results.
        main.setRatingCallback(callback);
        main.goAppStoreRating();
        controller.pause().resume();
        dialog("评论失败，请您认真填写评分内容！");

        // back after ten seconds: the server pays the store_grade task, once
        for (String alert : new String[]{"恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！", "评分成功，谢谢您的宝贵建议！"}) {
            ShadowAlertDialog.reset();
            main.goAppStoreRating();
            backFromStoreAfterTenSeconds(controller);
            // The alert is awaited because it comes only after the server has answered.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            dialog(alert);
        }
        assertEquals(Arrays.asList("fail", "success"), results);
        // After the two timed visits the store-rated flag is set, and the refreshed user info is
        // expected to show 30 coins.
        assertTrue(api().prop().isAppStoreRated());
        assertEquals(30, call(cb -> account().refreshUserInfo(cb)).getData(UserInfo.class).getCoin());
    }
}
