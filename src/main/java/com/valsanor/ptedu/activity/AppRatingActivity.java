/*
 * Base activity that adds an app-store rating flow on top of the navigation base. goAppStoreRating
 * records ratingTime, but only for a logged-in account, and then opens the store page. When the
 * user comes back, onResume measures the elapsed time and either reports the rating task to the
 * server or tells the user the rating failed, notifying the optional RatingCallback either way.
 * onKeyDown intercepts the back key according to two flags: one asks for a double press through
 * confirmFinish, the other shows a dialog offering to rate before leaving. onCreate and
 * openLoading set the same loading-indicator style, and finish picks a different exit animation
 * while either back mode is on.
 */
package com.valsanor.ptedu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.main.view.CustomLoadingView;

import java.util.Calendar;

import m.query.manager.MQProgressManager;

public abstract class AppRatingActivity  extends BaseNavActivity{

    /**
     * When pressBackTwiceFinish is set, back needs a double press to exit. When
     * pressBackReviewFinish is set, back shows the rating dialog instead.
     */
    boolean pressBackTwiceFinish = false;
    boolean pressBackReviewFinish = false;
    /**
     * Incremented by confirmGoAppStoreRating, which onResume calls on each resume that has no
     * pending rating check, in any activity other than MainActivity.
     */
    int goAppStoreRatingCount = 0;

    /**
     * Listener for the outcome of a store-rating round trip: onSuccess runs after the server
     * accepts the rating task, and onFail runs when the user came back in under 10 seconds.
     */
    public interface RatingCallback
    {
        void onSuccess();
        void onFail();
    }

    /**
     * Set through setRatingCallback and cleared only after a successful server result, so after a
     * failure it stays registered for the next attempt.
     */
    RatingCallback ratingCallback;

    public void setRatingCallback(RatingCallback callback){
        this.ratingCallback = callback;
    }

    public void confirmGoAppStoreRating(){
        this.goAppStoreRatingCount ++;
    }


    /**
     * Time the user was sent to the store; a non-null value means a rating check is pending for
     * the next onResume.
     */
    Calendar ratingTime;

    void clearAppStoreRating(){
        ratingTime = null;
    }

    public void closeLoading(){
        $.closeLoading();
    }

    /**
     * ratingTime is recorded only when account().isLoggedIn(); otherwise it is cleared, and
     * onResume skips the rating check.
     */
    public void goAppStoreRating(){
        if (ApiFactory.of($).account().isLoggedIn()) {
            ratingTime =  $.util().date().now();

        }else{
            clearAppStoreRating();
        }

        //跳转到应用市场详情
        Uri uri = Uri.parse("market://details?id=" + $.packageName());
        // The market scheme with the app's own package name targets its store details page, and
        // FLAG_ACTIVITY_NEW_TASK starts the store in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAnimate(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default loading overlay for this activity: the custom view on a transparent background,
        // cancelable, with dark status-bar text.
        MQProgressManager.MQLoadingOption loadingOption = new MQProgressManager.MQLoadingOption();
        loadingOption.setCustomView(new CustomLoadingView($.getContext()));
        loadingOption.setBackgroundColor(Color.TRANSPARENT);
        loadingOption.setStatusBarTextColorDark(true);
        loadingOption.setCancelable(true);

        $.loadingOption(loadingOption);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled; when neither flag is set the event falls
        // through to the superclass default.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pressBackTwiceFinish) {
                confirmFinish();
                return true;
            }else if(pressBackReviewFinish){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // Not cancelable, so the user must pick one of three buttons: rate (marks the app
                // rated, opens the store and finishes), leave (finishes), or stay (only
                // dismisses).
                alertDialog.setCancelable(false);
                alertDialog.setTitle("确认退出：")
                        .setMessage("临走之前，麻烦去应用商店给我们一个评分好不好？")
                        .setNeutralButton("去评分", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Marked as rated before leaving, so a later
                                        // setPressBackReviewFinishApp(true) switches to
                                        // double-press exit instead of this dialog.
                                        ApiFactory.of($).prop().setAppStoreRated(true);
                                        goAppStoreRating();
                                        finish();
                                    }
                                });
                alertDialog.setPositiveButton("去意已决", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });

                alertDialog.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                alertDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ratingTime != null){
            // Elapsed seconds since the store was opened; for example, ratingTime at 1000 ms and
            // now at 16500 ms gives 15.5, which passes the 10-second check, while 8.2 would count
            // as a failed rating.
            final double diff = ($.util().date().now().getTimeInMillis() - ratingTime.getTimeInMillis()) / 1000.0;
            //判断间隔时间
            clearAppStoreRating();
            if(diff >= 10){
                // The server decides the outcome: on success the app is marked rated and the
                // callback fires once and is dropped; otherwise only a thank-you alert is shown
                // and the callback stays set.
                ApiFactory.of($).task().doStoreGradeTask(new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if(response.isSuccess()){
                            ApiFactory.of($).prop().setAppStoreRated(true);
                            $.alert("恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！");
                            RatingCallback callback = AppRatingActivity.this.ratingCallback;
                            if(callback != null){
                                callback.onSuccess();
                            }
                            AppRatingActivity.this.ratingCallback = null;
                        }else{
                            $.alert("评分成功，谢谢您的宝贵建议！");
                        }
                    }
                });
            }else{
                // Returning in under 10 seconds is treated as not rated; ratingTime is already
                // cleared and the callback keeps its registration.
                $.alert("评论失败，请您认真填写评分内容！");
                RatingCallback callback = this.ratingCallback;
                if(callback != null){
                    callback.onFail();
                }
            }
        }else{
            // With no pending rating check, each resume outside MainActivity increments
            // goAppStoreRatingCount.
            if(!(this instanceof MainActivity))
                confirmGoAppStoreRating();
        }
    }

    public void openLoading(){
        MQProgressManager.MQLoadingOption loadingOption = new MQProgressManager.MQLoadingOption();
        loadingOption.setCustomView(new CustomLoadingView($.getContext()));
        loadingOption.setBackgroundColor(Color.TRANSPARENT);
        loadingOption.setCancelable(true);
        loadingOption.setStatusBarTextColorDark(true);
        $.openLoading(loadingOption);
    }

    @Override
    public void finish() {
        // Either back mode sets the static default animation to 5 before BaseNavActivity.finish
        // applies it, and that finish then restores the default to 8.
        if (pressBackTwiceFinish || pressBackReviewFinish) {
            BaseNavActivity.setAnimateType(5);
        }
        super.finish();
    }


    /**
     * If the app is already rated, the dialog mode is swapped for double-press exit. Passing false
     * never clears pressBackTwiceFinish.
     */
    public void setPressBackReviewFinishApp(boolean b) {
        pressBackReviewFinish = b;

        if (b) {
            if (ApiFactory.of($).prop().isAppStoreRated()) {
                pressBackTwiceFinish = true;
                pressBackReviewFinish = false;
            }
        }
    }
}
