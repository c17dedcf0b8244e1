/*
 * Base class for these pages that adds app-store rating prompts, one shared loading style, and a
 * back-key flow. onResume drives the rating logic. If goAppStoreRating recorded a time before
 * sending the user to the store, the time spent away decides whether the rating task is submitted
 * for a reward and which ReviewCallback method runs. Otherwise every page except MainActivity
 * counts the visit in confirmGoAppStoreRating, which may ask the user to rate.
 * setPressBackReviewFinishApp chooses how the back key behaves, and the rated flag kept in
 * authStorage is shared by all of these checks.
 */
package com.valsanor.wuziqi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.main.view.CustomLoadingView;

import java.util.Calendar;
import java.util.Random;

import m.query.manager.MQProgressManager;

public abstract class RatingBaseActivity extends BaseActivity {

    /**
     * Counts resumes that had no rating pending; a prompt is considered only on every third one,
     * such as the 3rd or the 6th.
     */
    int confirmCount = 0;
    Calendar ratingTime;
    boolean finishAfterRating = false;
    boolean pressBackReviewFinish = false;
    ReviewCallback reviewCallback;

    void clearAppStoreRating() {
        ratingTime = null;
    }

    public void closeLoading() {
        $.closeLoading();
    }


    public void confirmGoAppStoreRating() {
        confirmCount++;
        if (confirmCount % 3 == 0) {
            Random random = new Random();
            // nextInt(10) gives 0 to 9, the %10 leaves that unchanged, and +1 shifts it to 1 to
            // 10, so n > 1 passes in nine cases out of ten.
            int n = random.nextInt(10) % 10 + 1;
            if (n > 1) {
                if (!ServiceFactory.of($).authStorage().isRated()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("应用评价：").setMessage("软件好用吗？去应用商店给一个评分吧！");
                    builder.setCancelable(false);
                    builder.setPositiveButton("去评价", (dialog, which) -> {
                        goAppStoreRating();
                        ServiceFactory.of($).authStorage().setRated(true);
                    });
                    // "Later" resets the counter, so the next chance comes three resumes from now,
                    // and it stores rated as false.
                    builder.setNegativeButton("以后再说", (dialog, which) -> {
                        confirmCount = 0;
                        ServiceFactory.of($).authStorage().setRated(false);
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public void finish() {
        if (finishAfterRating || pressBackReviewFinish) {
            setAnimateType(5);
        }
        super.finish();
    }

    public void setReviewCallback(ReviewCallback callback) {
        this.reviewCallback = callback;
    }


    /**
     * The departure time is recorded only for a logged-in user; otherwise it is cleared, so
     * onResume neither rewards nor reports a failure.
     */
    public void goAppStoreRating() {
        if (ServiceFactory.of($).accountService().isLoggedIn()) {
            ratingTime = $.util().date().now();
        } else {
            clearAppStoreRating();
        }
        Uri uri = Uri.parse("market://details?id=" + $.packageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK makes the store page open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAnimate(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // This is the same option that openLoading builds; here it is registered through
        // $.loadingOption when the activity is created.
        MQProgressManager.MQLoadingOption option = new MQProgressManager.MQLoadingOption();
        option.setCustomView(new CustomLoadingView($.getContext()));
        option.setBackgroundColor(Color.TRANSPARENT);
        option.setStatusBarTextColorDark(true);
        option.setCancelable(true);

        $.loadingOption(option);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When finishAfterRating is set, the back key goes straight to confirmFinish. When
        // pressBackReviewFinish is set, a dialog appears instead: "rate" marks the app rated,
        // opens the store and closes the page; "leave" closes the page; "stay" only dismisses the
        // dialog. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (finishAfterRating) {
                confirmFinish();
                return true;
            } else if (pressBackReviewFinish) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("确认退出：").setMessage("临走之前，麻烦去应用商店给我们一个评分好不好？");
                builder.setNeutralButton("去评分", (dialog, which) -> {
                    ServiceFactory.of($).authStorage().setRated(true);
                    goAppStoreRating();
                    finish();
                });
                builder.setPositiveButton("去意已决", (dialog, which) -> {
                    finish();
                });
                builder.setNegativeButton("再逛逛", (dialog, which) -> {

                });
                builder.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 前往应用商店评分回来的操作：
        if (ratingTime != null) {
            // The difference is in milliseconds and is divided by 1000 to compare against 10
            // seconds. For example, 25000 ms becomes 25 s and the rating is submitted, while 4000
            // ms becomes 4 s and the failure alert is shown.
            double s = $.util().date().now().getTimeInMillis() - this.ratingTime.getTimeInMillis();
            double m = 10;
            s = s / 1000;
            // The time is cleared before branching, so a later resume starts a new visit count
            // instead of judging the same store trip again.
            clearAppStoreRating();
            if (s >= m) {
                ServiceFactory.of($).taskService().submitAppStoreRating(response -> {
                    if (response.isSuccess()) {
                        ServiceFactory.of($).authStorage().setRated(true);
                        $.alert("恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！");
                        if (reviewCallback != null) reviewCallback.onSuccess();
                        // The callback is dropped after a success so that it fires only once; a
                        // failure keeps it for another attempt.
                        reviewCallback = null;
                    } else {
                        $.alert("评分成功，谢谢您的宝贵建议！");
                    }
                });
            } else {
                $.alert("评论失败，请您认真填写评分内容！");
                if (reviewCallback != null) reviewCallback.onFail();
            }
        } else {
            if (!(this instanceof MainActivity)) {
                confirmGoAppStoreRating();
            }
        }
    }

    public void openLoading() {
        MQProgressManager.MQLoadingOption option = new MQProgressManager.MQLoadingOption();
        option.setCustomView(new CustomLoadingView($.getContext()));
        option.setBackgroundColor(Color.TRANSPARENT);
        option.setStatusBarTextColorDark(true);
        option.setCancelable(true);

        $.openLoading(option);
    }


    /**
     * If the app is already rated, the page switches to finishAfterRating and clears
     * pressBackReviewFinish, so the rating dialog is not shown. Passing false clears
     * pressBackReviewFinish but leaves finishAfterRating unchanged.
     */
    public void setPressBackReviewFinishApp(boolean status) {
        this.pressBackReviewFinish = status;

        if (status) {
            if (ServiceFactory.of($).authStorage().isRated()) {
                this.finishAfterRating = true;
                this.pressBackReviewFinish = false;
            }
        }
    }


    public interface ReviewCallback {
        void onFail();

        void onSuccess();
    }
}
