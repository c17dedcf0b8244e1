package com.valsanor.ptedu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.CommonTabLayout;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.valsanor.ptedu.activity.AppRatingActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.app.PtEduApplication;
import com.valsanor.ptedu.fragment.CategoryFragment;
import com.valsanor.ptedu.fragment.HomeFragment;
import com.valsanor.ptedu.fragment.MyFragment2;
import com.valsanor.ptedu.fragment.ResourceFragment;
import com.valsanor.ptedu.fragment.TemplateFragment;
import com.valsanor.ptedu.fragment.TipsFragment;
import com.valsanor.ptedu.model2.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.Backend;
import io.realm.Realm;
import m.query.main.MQManager;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    ActivityController<MainActivity> main;

    @Before
    public void forgetConfig() throws Exception {
        // AppInfoApi keeps the loaded config in a static for the life of the process
        Field config = AppInfoApi.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    @After
    public void restoreServer() {
        Backend.setReview(false);
        Backend.setShowAd(false);
    }

    /** The launcher activity as the launcher starts it, once the config has built the tabs. */
    MainActivity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valsanor.ptedu");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        waitFor(() -> bar().getTabItems() != null);
        return main.get();
    }

    MQTabBarLayout bar() {
        return main.get().findViewById(R.id.tab_bar_main);
    }

    List<String> tabs() {
        List<String> titles = new ArrayList<>();
        for (MQTabBarLayout.MQTabBarItem item : bar().getTabItems()) titles.add(item.getTabTitle());
        return titles;
    }

    /** The fragment of the one tab that is shown. */
    Class<?> shown() {
        Class<?> shown = null;
        for (MQTabBarLayout.MQTabBarItem item : bar().getTabItems()) {
            if (item.getFragment().isVisible()) {
                assertNull(shown);
                shown = item.getFragment().getClass();
            }
        }
        return shown;
    }

    String title() {
        return texts(main.get().getNavBar()).get(0);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void back() {
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startShowsTabsFromTheConfig() throws Exception {
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof PtEduApplication);
        assertTrue(StatService.RECORDED.containsAll(Arrays.asList("setAuthorizedState false", "start")));
        assertNotNull(Realm.getDefaultInstance());
        assertNotNull(FileDownloadHelper.getAppContext());
        assertEquals("首页", title());
        assertEquals(Arrays.asList("首页", "资源", "小技巧", "做图教程", "我的"), tabs());
        assertEquals(HomeFragment.class, shown());

        // tapping each tab shows its fragment and its title
        ViewGroup tabBar = (ViewGroup) bar().getChildAt(1);
        assertTrue(tabBar instanceof CommonTabLayout);
        Class<?>[] fragments = {ResourceFragment.class, TipsFragment.class, CategoryFragment.class, MyFragment2.class, HomeFragment.class};
        String[] titles = {"PPT资源", "PPT小技巧", "PS做图教程", "个人中心", "首页"};
        for (int i = 0; i < 5; i++) {
            tabBar.getChildAt((i + 1) % 5).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown());
            assertEquals(titles[i], title());
        }
        activity.showJiqaio();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TipsFragment.class, shown());

        // ads are off in the config: no permission is asked
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the history button opens the play history
        ((ViewGroup) ((ViewGroup) activity.getNavBar().getChildAt(1))).getChildAt(2).performClick();
        assertEquals(PlayHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StatService.RECORDED.contains("onEvent 11 点击首页观看历史"));
    }

    @Test
    public void templateTabInReviewModeOrWithoutConfig() throws Exception {
        Backend.setReview(true);
        launch();
        assertEquals(Arrays.asList("首页", "模板", "小技巧", "做图教程", "我的"), tabs());
        assertEquals(HomeFragment.class, shown());
        bar().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TemplateFragment.class, shown());

        // the server cannot be reached
        Backend.setReview(false);
        forgetConfig();
        int port = Integer.parseInt(System.getProperty("ptedu.server").replaceAll(".*:(\\d+)/.*", "$1"));
        Backend.stop();
        try {
            launch();
        } finally {
            Backend.start(port);
        }
        assertEquals(Arrays.asList("首页", "模板", "小技巧", "做图教程", "我的"), tabs());
    }

    @Test
    public void adsOnAskForMissingPermissions() throws Exception {
        Backend.setShowAd(true);
        MainActivity activity = launch();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您需要同意获得2项系统权限，才可以正常使用哦", shadowOf(alert).getMessage().toString());
        click(alert, AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // with one of the two missing the whole list is asked; with both granted nothing is
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksForRatingUntilRated() throws Exception {
        MainActivity activity = launch();
        back();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出：", shadowOf(prompt).getTitle().toString());
        click(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        back();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        activity = launch();
        back();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valsanor.ptedu", store.getDataString());
        assertTrue(activity.isFinishing());

        // once rated, back needs a second press within two seconds
        ShadowAlertDialog.reset();
        activity = launch();
        back();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeVisitPaysTheGradeTaskWhenLongEnough() throws Exception {
        MainActivity activity = launch();
        MQManager $ = MQManager.instence(activity);
        final List<String> results = new ArrayList<>();
        AppRatingActivity.RatingCallback callback = new AppRatingActivity.RatingCallback() {
            public void onSuccess() { results.add("success"); }
            public void onFail() { results.add("fail"); }
        };

        // not logged in: the visit is not timed
        activity.goAppStoreRating();
        main.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String name = "r" + System.nanoTime() + "@ptedu.test";
        ApiFactory.of($).feedback().addEntry(name, "abc1234", "abc1234", "Rater", r -> results.add(r.getMessage()));
        waitFor(() -> results.size() == 1);
        ApiFactory.of($).feedback().updateEntry(name, "abc1234", r -> results.add(r.getMessage()));
        waitFor(() -> results.size() == 2);
        results.clear();

        // back too soon
        activity.setRatingCallback(callback);
        activity.goAppStoreRating();
        main.pause().resume();
        assertEquals("评论失败，请您认真填写评分内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Arrays.asList("fail"), results);

        // back after ten seconds: the server pays the store_grade task, once
        String[] alerts = {"恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！", "评分成功，谢谢您的宝贵建议！"};
        for (String alert : alerts) {
            ShadowAlertDialog.reset();
            activity.goAppStoreRating();
            Field ratingTime = AppRatingActivity.class.getDeclaredField("ratingTime");
            ratingTime.setAccessible(true);
            ((Calendar) ratingTime.get(activity)).add(Calendar.SECOND, -10);
            main.pause().resume();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        assertEquals(Arrays.asList("fail", "success"), results);
        assertTrue(ApiFactory.of($).prop().isAppStoreRated());
        UserInfo[] info = new UserInfo[1];
        ApiFactory.of($).feedback().removeEntry(r -> info[0] = r.getData(UserInfo.class));
        waitFor(() -> info[0] != null);
        assertEquals(30, info[0].getCoin());
    }
}
