package com.valsanor.ptedu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.CoinRechargeActivity;
import com.valsanor.ptedu.activity.CollectionActivity;
import com.valsanor.ptedu.activity.CustomerServiceActivity;
import com.valsanor.ptedu.activity.LoginActivity2;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.activity.TaskActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static com.valsanor.ptedu.AccountTest.account;
import static com.valsanor.ptedu.AccountTest.click;
import static com.valsanor.ptedu.AccountTest.confirm;
import static com.valsanor.ptedu.AccountTest.myTab;
import static com.valsanor.ptedu.AccountTest.newName;
import static com.valsanor.ptedu.AccountTest.resetConfig;
import static com.valsanor.ptedu.AccountTest.signIn;
import static com.valsanor.ptedu.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab (issue 13): its header from the server and each of its rows. */
public class MyTabTest extends AppTest {

    static String opened(Activity home, int row) {
        click(home, row);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void headerAndRowsOfTheMyTab() throws Exception {
        signIn(newName(), "secret12", "Amy");
        Activity home = myTab().get();
        waitFor(() -> text(home, R.id.tv_user_name).equals("Amy"));
        assertEquals("0个", text(home, R.id.tv_my_gold_num));
        assertEquals("剩余0个资源币", text(home, R.id.tv_my_score));
        assertEquals("开通VIP会员", text(home, R.id.tv_vip));
        assertEquals("V1.0", text(home, R.id.tv_app_version));

        assertEquals(TaskActivity.class.getName(), opened(home, R.id.ll_action_task));
        assertEquals(CoinChangeActivity.class.getName(), opened(home, R.id.ll_action_change));
        assertEquals(CoinRechargeActivity.class.getName(), opened(home, R.id.ll_action_coin_recharge));
        assertEquals(CollectionActivity.class.getName(), opened(home, R.id.ll_action_collection));
        assertEquals(CoinRechargeActivity.class.getName(), opened(home, R.id.rl_action_my_gold));
        assertEquals(CoinChangeActivity.class.getName(), opened(home, R.id.rl_action_myresource));
        assertEquals(CoinChangeActivity.class.getName(), opened(home, R.id.ll_vip));
        assertEquals(PlayHistoryActivity.class.getName(), opened(home, R.id.rl_action_lesson_play_history));
        assertEquals(CollectionActivity.class.getName(), opened(home, R.id.rl_action_collect));
        assertEquals(CustomerServiceActivity.class.getName(), opened(home, R.id.rl_action_kefu));
        assertEquals("market://details?id=com.valsanor.ptedu", opened(home, R.id.rl_store_review));
        click(home, R.id.rl_share_app);
        assertNull(shadowOf(home).getNextStartedActivity());

        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "cached.jpg"))) {
            out.write(new byte[100]);
        }
        click(home, R.id.rl_clear_cache);
        assertNotEquals("0B", text(home, R.id.tv_app_cache));
        confirm();
        assertEquals("0B", text(home, R.id.tv_app_cache));

        click(home, R.id.rl_log_out);
        confirm();
        waitFor(() -> text(home, R.id.tv_user_name).equals("登录/注册账号"));
        assertFalse(account().hasPending());
        assertEquals(View.GONE, home.findViewById(R.id.ll_vip).getVisibility());
        assertEquals(LoginActivity2.class.getName(), opened(home, R.id.ll_action_task));
        assertEquals("您还没有登录账号，请先去登录账号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewModeShowsTheVisitorHeader() throws Exception {
        signIn(newName(), "secret12", "Eve");
        Backend.setReview(true);
        try {
            ActivityController<MainActivity> main = myTab();
            Activity home = main.get();
            waitFor(() -> text(home, R.id.tv_user_name).equals("个人中心"));
            assertEquals("欢迎来到个人中心", text(home, R.id.tv_user_descript));
            for (int box : new int[]{R.id.ll_action_box, R.id.ll_resource_coin_box, R.id.ll_logout_box, R.id.ll_delete_user_box}) {
                assertEquals(View.GONE, home.findViewById(box).getVisibility());
            }
            click(home, R.id.rl_user_info);
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            Backend.setReview(false);
            resetConfig();
        }
    }
}
