package com.valsanor.ptedu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsanor.ptedu.activity.AppRatingActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import backend.Backend;
import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, started once on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("ptedu.server") == null) {
            System.setProperty("ptedu.server", Backend.start(0));
        }
    }

    /** Server and app state that lives on across tests: back to the plain config, not yet loaded. */
    @Before
    public void resetState() throws Exception {
        Backend.setReview(false);
        Backend.setShowAd(false);
        Backend.clock = 0;
        PayTask.PAID_FOR_TESTS = false;
        resetConfig();
    }

    /** Lets the HTTP answers still on their way reach this test's screens rather than the next test's. */
    @After
    public void drain() throws Exception {
        Field field = MQHttpRequestManager.class.getDeclaredField("POOL");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        resetState();
    }

    /** Drops the config AppInfoApi keeps for the process, so that the next screen fetches it. */
    static void resetConfig() throws Exception {
        Field config = AppInfoApi.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    /** Switches the server's review mode and has the app load its config anew. */
    static void loadConfig(boolean review) throws Exception {
        Backend.setReview(review);
        resetConfig();
        assertTrue(call(cb -> api().appInfo().loadConfig(cb)).isSuccess());
    }

    /** Runs the main looper until the condition holds, as HTTP answers arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text on the clipboard, or null. */
    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** The texts of the shown TextViews under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(root(a));
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The title in the screen's nav bar. */
    static String title(Activity a) {
        return texts(((BaseNavActivity) a).getNavBar()).get(0);
    }

    /** The first shown TextView under root with exactly this text, or null. */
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

    static void waitForText(Activity a, String text) throws Exception {
        waitFor(() -> find(root(a), text) != null);
    }

    /** Taps the view, or the nearest parent that listens for taps. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, String text) {
        tap(find(root(a), text));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    /** The latest dialog, which must show this message. */
    static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Presses a button of the dialog showing this message. */
    static void press(String message, int button) {
        dialog(message);
        press(button);
    }

    /** Presses a button of the latest dialog. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity the app started last, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the app starts next (waiting for it), asserted to be of this type, then created. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent is for this screen, with the id under this extra key (when key is not null). */
    static void assertOpens(Class<?> screen, String key, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(id, intent.getStringExtra(key));
        }
    }

    /** The launcher activity as the launcher starts it, once the config has built the tabs, on this tab. */
    static ActivityController<MainActivity> launch(int tab) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valsanor.ptedu");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MQTabBarLayout bar = main.get().findViewById(R.id.tab_bar_main);
        waitFor(() -> bar.getTabItems() != null);
        bar.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The launcher activity with the 我的 tab shown. */
    static ActivityController<MainActivity> myTab() throws Exception {
        ActivityController<MainActivity> main = launch(4);
        waitFor(() -> main.get().findViewById(R.id.tv_user_name) != null);
        return main;
    }

    /** Returns from the store as if the visit had lasted ten seconds. */
    static void backFromStoreAfterTenSeconds(ActivityController<? extends AppRatingActivity> controller) throws Exception {
        Field ratingTime = AppRatingActivity.class.getDeclaredField("ratingTime");
        ratingTime.setAccessible(true);
        ((Calendar) ratingTime.get(controller.get())).add(Calendar.SECOND, -10);
        controller.pause().resume();
    }

    static ApiFactory api() {
        return ApiFactory.of(new MQManager(RuntimeEnvironment.getApplication()));
    }

    /** The account code of the app, as the screens get it. */
    static AccountService account() {
        return api().account();
    }

    /** Runs one of the app's service calls and waits for its answer. */
    static ApiResponse call(Consumer<ResponseCallback> request) throws Exception {
        ApiResponse[] answer = new ApiResponse[1];
        request.accept(response -> answer[0] = response);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    static int count;

    /** An account name (an e-mail address) no other test uses. */
    static String newName() {
        return "u" + System.nanoTime() + (count++) + "@ptedu.test";
    }

    /** Registers a new user (password secret12) and logs in through the app's account code, then does
     * the tasks named (earning their coins); answers the account name. */
    static String signIn(String nickname, String... tasks) throws Exception {
        String name = newName();
        ApiResponse r = call(cb -> account().register(name, "secret12", "secret12", nickname, cb));
        assertTrue(r.getMessage(), r.isSuccess());
        r = call(cb -> account().login(name, "secret12", cb));
        assertTrue(r.getMessage(), r.isSuccess());
        for (String task : tasks) {
            call(cb -> api().task().doTask(task, cb));
        }
        return name;
    }

    /** A new user who has become VIP with coins got from tasks, as the cached user info shows. */
    static void signInVip() throws Exception {
        signIn("Vip", "store_grade", "add_wechat", "sign_in", "share_article", "share_article", "share_article");
        assertTrue(call(cb -> api().coin().changeVip("buy_vip_7", cb)).isSuccess());
        call(cb -> account().refreshUserInfo(cb));
        assertTrue(account().getUserInfo().isVip());
    }

    static String token() {
        return account().getSession().getAuthInfo().getAccessToken();
    }

    static boolean collectedOnServer(String id) throws Exception {
        return server("api/collection/exist?token=" + token() + "&post_id=" + id).get("exist").getAsInt() == 1;
    }

    /** A request the test makes to the server itself (as another device would), answering the envelope's data. */
    static JsonObject server(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("ptedu.server") + path).openStream(), StandardCharsets.UTF_8)) {
            JsonObject env = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(env.toString(), 1, env.get("code").getAsInt());
            return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : null;
        }
    }
}
