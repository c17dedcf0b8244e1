/*
 * Robolectric tests that drive the account screens by typing into fields and tapping views, then
 * check toasts, dialogs, started intents and the state of account(). Asynchronous results are
 * awaited with waitFor instead of being read at once. Backend.clock shifts the server's time to
 * age tokens, and Backend.setReview switches review mode on. Helpers such as signIn, myTab, next
 * and started come from AppTest.
 */
package com.valsanor.ptedu;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.CoinRechargeActivity;
import com.valsanor.ptedu.activity.CollectionActivity;
import com.valsanor.ptedu.activity.CustomerServiceActivity;
import com.valsanor.ptedu.activity.DeleteAccountActivity;
import com.valsanor.ptedu.activity.LoginActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.activity.RegisterActivity;
import com.valsanor.ptedu.activity.TaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, the two-step form, the token checks, account deletion and the 我的 tab. */
public class AccountTest extends AppTest {

    /**
     * signIn creates the account and logout clears it, so the header row on the 我的 tab leads to
     * LoginActivity2 rather than the profile.
     */
    @Test
    public void logInFromTheMyTab() throws Exception {
        String name = signIn("Lily");
        account().logout();
        Activity home = myTab().get();
        tap(home, R.id.rl_user_info);
        LoginActivity2 login = next(LoginActivity2.class).get();
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, "secret12");
        tap(login, R.id.btn_login);
        // The first tap comes before agreeing, so only the agreement hint appears. Tapping
        // textView1 gives consent and hides the hint again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.gouxuantongyi).getVisibility());
        tap(login, R.id.textView1);
        assertEquals(View.GONE, login.findViewById(R.id.gouxuantongyi).getVisibility());
        tap(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // The nickname proves the login loaded the profile of the account that signIn created.
        assertEquals("Lily", account().getUserInfo().getNickname());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        ActivityController<MainActivity> main = myTab();
        Activity home = main.get();
        tap(home, R.id.rl_user_info);
        LoginActivity2 login = next(LoginActivity2.class).get();
        // The register button finishes the login screen before RegisterActivity opens. Back
        // therefore leads to the home tab, not to login.
        tap(login, R.id.btn_regist);
        assertTrue(login.isFinishing());
        RegisterActivity register = next(RegisterActivity.class).get();

        type(register, R.id.et_username, newName());
        type(register, R.id.et_nickname, "Tom");
        // "abc1234" has 7 characters, so it passes the longer-than-6 password rule.
        type(register, R.id.et_password, "abc1234");
        type(register, R.id.et_repassword, "abc1234");
        tap(register, R.id.btn_register);
        // Agreement is still unchecked, so the first submit only shows the hint.
        assertEquals(View.VISIBLE, register.findViewById(R.id.gouxuantongyi).getVisibility());
        tap(register, R.id.cb_agree);
        tap(register, R.id.btn_register);
        waitFor(register::isFinishing);

        // The pause and resume cycle makes the tab read the account again. Only after that does
        // the new nickname "Tom" appear.
        main.pause().resume();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Tom"));
    }

    @Test
    public void wrongInputIsRefusedWithTheCodesMessages() throws Exception {
        String taken = signIn("Ann");
        account().logout();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register, R.id.cb_agree);
        // Each row breaks one rule of an otherwise valid form. "1380013800" has only 10 digits,
        // "abc123" has only 6 characters, the passwords differ, and the last row reuses the
        // account created above.
        String[][] cases = {
                {"1380013800", "Ann", "abc1234", "abc1234", "请输入正确的手机号码或者邮箱"},
                {"13800138000", "", "abc1234", "abc1234", "请设置昵称"},
                {"13800138000", "Ann", "abc123", "abc123", "密码长度必须大于6位"},
                {"13800138000", "Ann", "abc1234", "abc1235", "两次输入的密码不一致"},
                {taken, "Ann", "abc1234", "abc1234", "该账号已经注册"},
        };
        for (String[] c : cases) {
            // Resetting first means waitFor sees only the toast of this row and not one left from
            // the previous row.
            ShadowToast.reset();
            type(register, R.id.et_username, c[0]);
            type(register, R.id.et_nickname, c[1]);
            type(register, R.id.et_password, c[2]);
            type(register, R.id.et_repassword, c[3]);
            tap(register, R.id.btn_register);
            waitFor(() -> toast() != null);
            assertEquals(c[4], toast());
        }

        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        tap(login, R.id.cb_agree);
        // "ann" is neither a phone number nor an e-mail address, "secret" is too short, and
        // "secret13" is well formed but not the password the other tests log in with.
        cases = new String[][]{
                {"ann", "secret12", "手机号或邮箱格式不正确"},
                {taken, "secret", "密码格式不正确"},
                {taken, "secret13", "账号或密码错误"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(login, R.id.et_username, c[0]);
            type(login, R.id.et_password, c[1]);
            tap(login, R.id.btn_login);
            waitFor(() -> toast() != null);
            assertEquals(c[2], toast());
        }
        // None of the refused inputs may close a screen or leave a session behind.
        assertFalse(register.isFinishing() || login.isFinishing() || account().isLoggedIn());
    }

    @Test
    public void twoStepFormStartedDirectly() throws Exception {
        String name = newName();
        // LoginActivity asks for the account first and reveals the rest of the form only after
        // tv_next_button.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(first, R.id.et_user_account, "ann");
        tap(first, R.id.tv_next_button);
        assertEquals("请输入正确的手机号码或邮箱", toast());
        type(first, R.id.et_user_account, name);
        tap(first, R.id.tv_next_button);
        waitFor(() -> first.findViewById(R.id.ll_next).getVisibility() == View.VISIBLE);
        // An unknown account gets the first-binding dialog and the nickname field, so this same
        // flow also registers the account.
        dialog("首次绑定账号需要设置昵称和密码，请确认后继续。");
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_nickname).getVisibility());
        type(first, R.id.et_user_nickname, "Max");
        type(first, R.id.et_user_password, "secret12");
        type(first, R.id.et_user_repassword, "secret12");
        tap(first, R.id.tv_auth);
        waitFor(first::isFinishing);
        assertEquals("Max", account().getUserInfo().getNickname());

        account().logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_user_account, name);
        tap(again, R.id.tv_next_button);
        waitFor(() -> again.findViewById(R.id.ll_next).getVisibility() == View.VISIBLE);
        // A known account skips the nickname: only the password prompt appears and ll_nickname
        // stays hidden.
        assertEquals("请输入您的密码", toast());
        assertEquals(View.GONE, again.findViewById(R.id.ll_nickname).getVisibility());
        type(again, R.id.et_user_password, "secret12");
        tap(again, R.id.tv_auth);
        waitFor(again::isFinishing);
        assertTrue(account().isLoggedIn());
    }

    @Test
    public void tokenIsCheckedAndRefreshedBeforeEachTokenRequest() throws Exception {
        // a token with less than 5 minutes left is refreshed before the request
        Backend.clock = -(Backend.TOKEN_LIFE - 200);
        signIn("Kim");
        Backend.clock = 0;
        String old = token();
        ActivityController<MainActivity> main = myTab();
        Activity home = main.get();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Kim"));
        assertNotEquals(old, token());

        // a token the server no longer takes fails validToken and is refreshed
        Backend.clock = Backend.TOKEN_LIFE;
        String older = token();
        // Clearing the name first means the later wait can only pass after the header is filled
        // again, not on the old text.
        type(home, R.id.tv_user_name, "");
        main.pause().resume();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Kim"));
        assertNotEquals(older, token());

        // one too old to be refreshed: the session is cleared with a message
        Backend.clock = 6 * Backend.TOKEN_LIFE;
        main.pause().resume();
        waitFor(() -> !account().isLoggedIn() && ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog("账号已经过期，请重新登录！");
    }

    @Test
    public void deleteAccountOnTheServer() throws Exception {
        String name = signIn("Zoe");
        ActivityController<MainActivity> main = myTab();
        Activity home = main.get();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Zoe"));
        tap(home, "注销账号");
        DeleteAccountActivity delete = next(DeleteAccountActivity.class).get();

        type(delete, R.id.et_account, name);
        // A wrong password first: the server refuses it and the session must remain.
        type(delete, R.id.et_password, "secret13");
        tap(delete, "提交");
        press("注销后账号无法恢复，确定要注销账号吗？", DialogInterface.BUTTON_POSITIVE);
        waitForToast("账号或密码错误");
        assertTrue(account().isLoggedIn());

        type(delete, R.id.et_password, "secret12");
        tap(delete, "提交");
        // The confirmation text was already checked on the first attempt, so only its positive
        // button is pressed here.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(delete::isFinishing);
        assertFalse(account().isLoggedIn());
        main.pause().resume();
        waitFor(() -> text(home, R.id.tv_user_name).equals("登录/注册账号"));
        // Logging in with the old correct password now gives the same error as wrong credentials,
        // which shows the account is gone on the server side.
        assertEquals("账号或密码错误", call(cb -> account().login(name, "secret12", cb)).getMessage());
    }

    @Test
    public void headerAndRowsOfTheMyTab() throws Exception {
        signIn("Amy", "sign_in");
        Activity home = myTab().get();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Amy"));
        assertEquals("10个", text(home, R.id.tv_my_gold_num));
        assertEquals("剩余0个资源币", text(home, R.id.tv_my_score));
        assertEquals("开通VIP会员", text(home, R.id.tv_vip));
        assertEquals("V1.0", text(home, R.id.tv_app_version));

        // rows and screens are parallel arrays: tapping rows[i] must start screens[i]. Several
        // rows share a screen, for example three rows open CoinChangeActivity.
        int[] rows = {R.id.ll_action_task, R.id.ll_action_change, R.id.ll_action_coin_recharge, R.id.ll_action_collection,
                R.id.rl_action_my_gold, R.id.rl_action_myresource, R.id.ll_vip, R.id.rl_action_lesson_play_history,
                R.id.rl_action_collect, R.id.rl_action_kefu};
        Class<?>[] screens = {TaskActivity.class, CoinChangeActivity.class, CoinRechargeActivity.class, CollectionActivity.class,
                CoinRechargeActivity.class, CoinChangeActivity.class, CoinChangeActivity.class, PlayHistoryActivity.class,
                CollectionActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(home.findViewById(rows[i]).isShown());
            tap(home, rows[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        tap(home, R.id.rl_store_review);
        assertEquals("market://details?id=com.valsanor.ptedu", started().getDataString());
        tap(home, R.id.rl_share_app);
        // Sharing the app starts no activity that the test can capture.
        assertNull(started());

        // Writing 100 bytes into the cache makes the reported size nonzero, so the check before
        // confirming is meaningful.
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "cached.jpg"))) {
            out.write(new byte[100]);
        }
        tap(home, R.id.rl_clear_cache);
        assertNotEquals("0B", text(home, R.id.tv_app_cache));
        // The size drops to "0B" only after the positive button, so cancelling the dialog would
        // leave the cache as it was.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0B", text(home, R.id.tv_app_cache));

        tap(home, "退出登录");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(home, R.id.tv_user_name).equals("登录/注册账号"));
        assertFalse(account().isLoggedIn());
        // After logout the VIP row is hidden, and a row that needs login opens LoginActivity2 with
        // the reminder toast instead of its own screen.
        assertEquals(View.GONE, home.findViewById(R.id.ll_vip).getVisibility());
        tap(home, R.id.ll_action_task);
        assertEquals(LoginActivity2.class.getName(), started().getComponent().getClassName());
        assertEquals("您还没有登录账号，请先去登录账号！", toast());
    }

    @Test
    public void reviewModeShowsTheVisitorHeader() throws Exception {
        signIn("Eve");
        // Review mode is switched on after signing in, so the header must hide the user's name and
        // show the generic 个人中心 title even for a logged-in user.
        Backend.setReview(true);
        Activity home = myTab().get();
        waitFor(() -> text(home, R.id.tv_user_name).equals("个人中心"));
        assertEquals("欢迎来到个人中心", text(home, R.id.tv_user_descript));
        for (int box : new int[]{R.id.ll_action_box, R.id.ll_resource_coin_box, R.id.ll_logout_box, R.id.ll_delete_user_box}) {
            assertEquals(View.GONE, home.findViewById(box).getVisibility());
        }
        tap(home, R.id.rl_user_info);
        // In review mode the header row opens nothing, not even the login screen.
        assertNull(started());
    }
}
