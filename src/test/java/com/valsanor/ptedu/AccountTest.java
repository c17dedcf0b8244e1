package com.valsanor.ptedu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsanor.ptedu.activity.DeleteAccountActivity;
import com.valsanor.ptedu.activity.LoginActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.RegisterActivity;
import com.valsanor.ptedu.activity.WebBrowserActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.listener.RepositoryListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;
import m.query.main.MQManager;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, the two-step form, the token checks and account deletion (issue 13). */
public class AccountTest extends AppTest {

    static int count;

    /** An account name (an e-mail address) no other test uses. */
    static String newName() {
        return "u" + System.nanoTime() + (count++) + "@ptedu.test";
    }

    /** The account code of the app, as the screens get it. */
    static RepositoryListener account() {
        return ApiFactory.of(new MQManager(RuntimeEnvironment.getApplication())).feedback();
    }

    /** Registers and logs in through the app's account code; the session is then kept in the app's props. */
    static void signIn(String name, String password, String nickname) throws Exception {
        ApiResponse[] r = new ApiResponse[1];
        account().addEntry(name, password, password, nickname, response -> r[0] = response);
        waitFor(() -> r[0] != null);
        assertTrue(r[0].getMessage(), r[0].isSuccess());
        r[0] = null;
        account().updateEntry(name, password, response -> r[0] = response);
        waitFor(() -> r[0] != null);
        assertTrue(r[0].getMessage(), r[0].isSuccess());
    }

    /** The launcher activity with the 我的 tab shown (the config is fetched anew). */
    static ActivityController<MainActivity> myTab() throws Exception {
        resetConfig();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MQTabBarLayout bar = main.get().findViewById(R.id.tab_bar_main);
        waitFor(() -> bar.getTabItems() != null);
        bar.setCurrentItem(4);
        waitFor(() -> main.get().findViewById(R.id.tv_user_name) != null);
        return main;
    }

    /** Drops the config AppInfoApi keeps for the process, so that the next screen fetches it. */
    static void resetConfig() throws Exception {
        Field config = AppInfoApi.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown TextView with this text (e.g. a nav bar's right text). */
    static void tap(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tap(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** The activity that `from` started last, asserted to be of this type, then created. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInFromTheMyTab() throws Exception {
        String name = newName();
        signIn(name, "secret12", "Lily");
        account().clearAll();
        Activity home = myTab().get();
        click(home, R.id.rl_user_info);
        LoginActivity2 login = started(home, LoginActivity2.class);

        click(login, R.id.user);
        String page = shadowOf(login).getNextStartedActivity().getStringExtra("STRING_EXTRA_HTML");
        assertTrue(page.contains("<title>用户协议</title>") && page.contains("PtEdu") && !page.contains("{APPNAME}"));
        click(login, R.id.rule);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("STRING_EXTRA_HTML").contains("<title>隐私政策</title>"));

        type(login, R.id.et_username, name);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.gouxuantongyi).getVisibility());
        click(login, R.id.textView1);
        assertEquals(View.GONE, login.findViewById(R.id.gouxuantongyi).getVisibility());
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("Lily", account().getCache().getNickname());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        ActivityController<MainActivity> main = myTab();
        Activity home = main.get();
        click(home, R.id.rl_user_info);
        LoginActivity2 login = started(home, LoginActivity2.class);
        click(login, R.id.btn_regist);
        assertTrue(login.isFinishing());
        RegisterActivity register = started(login, RegisterActivity.class);

        type(register, R.id.et_username, newName());
        type(register, R.id.et_nickname, "Tom");
        type(register, R.id.et_password, "abc1234");
        type(register, R.id.et_repassword, "abc1234");
        click(register, R.id.btn_register);
        assertEquals(View.VISIBLE, register.findViewById(R.id.gouxuantongyi).getVisibility());
        click(register, R.id.cb_agree);
        click(register, R.id.btn_register);
        waitFor(register::isFinishing);

        main.pause().resume();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Tom"));
    }

    @Test
    public void wrongInputIsRefusedWithTheCodesMessages() throws Exception {
        String taken = newName();
        signIn(taken, "secret12", "Ann");
        account().clearAll();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.cb_agree);
        String[][] cases = {
                {"1380013800", "Ann", "abc1234", "abc1234", "请输入正确的手机号码或者邮箱"},
                {"13800138000", "", "abc1234", "abc1234", "请设置昵称"},
                {"13800138000", "Ann", "abc123", "abc123", "密码长度必须大于6位"},
                {"13800138000", "Ann", "abc1234", "abc1235", "两次输入的密码不一致"},
                {taken, "Ann", "abc1234", "abc1234", "该账号已经注册"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(register, R.id.et_username, c[0]);
            type(register, R.id.et_nickname, c[1]);
            type(register, R.id.et_password, c[2]);
            type(register, R.id.et_repassword, c[3]);
            click(register, R.id.btn_register);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.cb_agree);
        cases = new String[][]{
                {"ann", "secret12", "手机号或邮箱格式不正确"},
                {taken, "secret", "密码格式不正确"},
                {taken, "secret13", "账号或密码错误"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(login, R.id.et_username, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.btn_login);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(register.isFinishing() || login.isFinishing() || account().hasPending());
    }

    @Test
    public void twoStepFormStartedDirectly() throws Exception {
        String name = newName();
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(first, R.id.et_user_account, "ann");
        click(first, R.id.tv_next_button);
        assertEquals("请输入正确的手机号码或邮箱", ShadowToast.getTextOfLatestToast());
        type(first, R.id.et_user_account, name);
        click(first, R.id.tv_next_button);
        waitFor(() -> first.findViewById(R.id.ll_next).getVisibility() == View.VISIBLE);
        assertEquals("首次绑定账号需要设置昵称和密码，请确认后继续。", alertMessage());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_nickname).getVisibility());
        type(first, R.id.et_user_nickname, "Max");
        type(first, R.id.et_user_password, "secret12");
        type(first, R.id.et_user_repassword, "secret12");
        click(first, R.id.tv_auth);
        waitFor(first::isFinishing);
        assertEquals("Max", account().getCache().getNickname());

        account().clearAll();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_user_account, name);
        click(again, R.id.tv_next_button);
        waitFor(() -> again.findViewById(R.id.ll_next).getVisibility() == View.VISIBLE);
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.ll_nickname).getVisibility());
        type(again, R.id.et_user_password, "secret12");
        click(again, R.id.tv_auth);
        waitFor(again::isFinishing);
        assertTrue(account().hasPending());
    }

    static String token() {
        return account().getRepository().getAuthInfo().getAccessToken();
    }

    @Test
    public void tokenIsCheckedAndRefreshedBeforeEachTokenRequest() throws Exception {
        try {
            // a token with less than 5 minutes left is refreshed before the request
            Backend.clock = -(7200 - 200);
            signIn(newName(), "secret12", "Kim");
            Backend.clock = 0;
            String old = token();
            ActivityController<MainActivity> main = myTab();
            Activity home = main.get();
            waitFor(() -> text(home, R.id.tv_user_name).equals("Kim"));
            assertNotEquals(old, token());

            // a token the server no longer takes fails validToken and is refreshed
            Backend.clock = 7200;
            String older = token();
            type(home, R.id.tv_user_name, "");
            main.pause().resume();
            waitFor(() -> text(home, R.id.tv_user_name).equals("Kim"));
            assertNotEquals(older, token());

            // one too old to be refreshed: the session is cleared with a message
            Backend.clock = 6 * 7200;
            main.pause().resume();
            waitFor(() -> !account().hasPending());
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("账号已经过期，请重新登录！", alertMessage());
        } finally {
            Backend.clock = 0;
        }
    }

    @Test
    public void deleteAccountOnTheServer() throws Exception {
        String name = newName();
        signIn(name, "secret12", "Zoe");
        ActivityController<MainActivity> main = myTab();
        Activity home = main.get();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Zoe"));
        click(home, R.id.rl_delete_user);
        DeleteAccountActivity delete = started(home, DeleteAccountActivity.class);

        type(delete, R.id.et_account, name);
        type(delete, R.id.et_password, "secret13");
        tap(delete.getWindow().getDecorView(), "提交");
        assertEquals("注销后账号无法恢复，确定要注销账号吗？", alertMessage());
        confirm();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account().hasPending());

        type(delete, R.id.et_password, "secret12");
        tap(delete.getWindow().getDecorView(), "提交");
        confirm();
        waitFor(delete::isFinishing);
        assertFalse(account().hasPending());
        main.pause().resume();
        waitFor(() -> text(home, R.id.tv_user_name).equals("登录/注册账号"));

        ApiResponse[] r = new ApiResponse[1];
        account().updateEntry(name, "secret12", response -> r[0] = response);
        waitFor(() -> r[0] != null);
        assertEquals("账号或密码错误", r[0].getMessage());
    }
}
