/*
 * Builds the profile tab: a header with avatar, name, coin counts and VIP state, plus rows for
 * login-gated screens, tracked actions, cache clearing, sharing and store review. onInit first
 * stores the account service in userSession. init() then registers every click listener,
 * updateUserInfo() draws the header, and a separate loadConfig call passes its result to initShow,
 * which shows or hides whole row groups. The header is drawn by reviewVisitor, by visitor, or by
 * the signed-in branch inside updateUserInfo, and all three write the same bound views. Logout and
 * onUserVisible both run updateUserInfo again, so the header follows session changes.
 */
package com.valsanor.ptedu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.CoinRechargeActivity;
import com.valsanor.ptedu.activity.CollectionActivity;
import com.valsanor.ptedu.activity.DeleteAccountActivity;
import com.valsanor.ptedu.activity.LoginActivity;
import com.valsanor.ptedu.activity.PlayHistoryActivity;
import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.UserInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;
import m.query.module.alert.MQAlert;

/**
 * Profile tab. Which rows show and what the header shows depend on two server answers: the review
 * flag in loadConfig's AppConfig, then the pending state of userSession.
 */
public class MyFragment extends RatingPromptFragment {
    /**
     * Set only by the signed-in success branch of updateUserInfo, which picks both the icon and
     * the text from UserInfo.isVip().
     */
    @MQBindElement(R.id.iv_vip)
    GoldInfoElement vipIcon;
    @MQBindElement(R.id.tv_vip)
    GoldInfoElement vipText;
    @MQBindElement(R.id.iv_avatar)
    GoldInfoElement avatarView;
    @MQBindElement(R.id.tv_user_name)
    GoldInfoElement userNameText;
    @MQBindElement(R.id.tv_user_descript)
    GoldInfoElement userDescriptText;
    @MQBindElement(R.id.ll_vip)
    GoldInfoElement vipBox;

    /**
     * Both counters read 0 in visitor() and reviewVisitor(). The signed-in branch fills them from
     * the cached UserInfo coin and score.
     */
    @MQBindElement(R.id.tv_my_gold_num)
    GoldInfoElement myGoldNumText;
    @MQBindElement(R.id.tv_my_score)
    GoldInfoElement myScoreText;

    @MQBindElement(R.id.rl_user_info)
    GoldInfoElement userInfoAction;
    @MQBindElement(R.id.rl_log_out)
    GoldInfoElement logOutAction;
    @MQBindElement(R.id.rl_delete_user)
    GoldInfoElement deleteUserAction;
    @MQBindElement(R.id.rl_share_app)
    GoldInfoElement shareAppAction;
    @MQBindElement(R.id.rl_store_review)
    GoldInfoElement storeReviewAction;
    @MQBindElement(R.id.rl_action_collect)
    GoldInfoElement collectAction;
    @MQBindElement(R.id.rl_clear_cache)
    GoldInfoElement clearCacheAction;
    @MQBindElement(R.id.tv_app_cache)
    GoldInfoElement appCacheText;
    @MQBindElement(R.id.tv_app_version)
    GoldInfoElement appVersionText;
    @MQBindElement(R.id.ll_action_task)
    GoldInfoElement taskAction;
    @MQBindElement(R.id.rl_action_my_gold)
    GoldInfoElement myGoldAction;
    @MQBindElement(R.id.ll_action_change)
    GoldInfoElement changeAction;
    @MQBindElement(R.id.ll_action_coin_recharge)
    GoldInfoElement coinRechargeAction;
    @MQBindElement(R.id.ll_action_collection)
    GoldInfoElement collectionAction;
    @MQBindElement(R.id.rl_action_myresource)
    GoldInfoElement myResourceAction;
    @MQBindElement(R.id.rl_action_lesson_play_history)
    GoldInfoElement lessonPlayHistoryAction;
    @MQBindElement(R.id.rl_action_kefu)
    GoldInfoElement kefuAction;
    /**
     * These four groups are shown or hidden together by initShow, driven by the config request in
     * onInit. updateUserInfo never changes them.
     */
    @MQBindElement(R.id.ll_action_box)
    GoldInfoElement actionBox;
    @MQBindElement(R.id.ll_resource_coin_box)
    GoldInfoElement resourceCoinBox;
    @MQBindElement(R.id.ll_delete_user_box)
    GoldInfoElement deleteUserBox;
    @MQBindElement(R.id.ll_logout_box)
    GoldInfoElement logoutBox;

    /**
     * Assigned in onInit before anything reads it. Every click handler and every updateUserInfo
     * callback goes through this one instance.
     */
    AccountService userSession;

    /**
     * Called once from onInit. The handlers read userSession only when tapped, so they see the
     * session state at tap time, not at registration.
     */
    void init(){
       appVersionText.text("V" + $.appVersion());
       logOutAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               // The analytics event fires on every tap, before and regardless of the login check
               // below.
               ApiFactory.of($).analytics()
                       .onEvent("22","点击我的页面接错账号绑定");
               // Asks for confirmation only while isLoggedIn() is true. Otherwise it only shows a
               // toast and clears nothing.
               if(userSession.isLoggedIn()){
                   $.confirm("退出后将无法使用指定功能，确定要退出吗？", new MQAlert.MQOnClickListener() {
                       @Override
                       public void onClick() {
                           // After logout, updateUserInfo redraws the header from the new session
                           // state instead of leaving the old profile on screen.
                           userSession.logout();
                           updateUserInfo();
                       }
                   },new MQAlert.MQOnClickListener() {
                       @Override
                       public void onClick() {
                       }
                   });
               }else{
                   $.toast("账号已登出");
               }
           }
       });

        deleteUserAction.click((e) -> {
            onDeleteUserClick(e);
        });

       taskAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
              // Gated rows open their screen only when checkLogin() returns true. On false the tap
              // does nothing.
              if(userSession.checkLogin()){
                  TaskActivity.start(getRatingActivity());
              }
           }
       });

       coinRechargeAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               // The event is logged even when checkLogin() then blocks the tap.
               ApiFactory.of($).analytics()
                          .onEvent("18","点击我的页面充值");
               if(userSession.checkLogin()){
                   CoinRechargeActivity.start(getRatingActivity());
               }
           }
       });

       // Opens the same recharge screen as coinRechargeAction, but logs its own event id.
       myGoldAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               ApiFactory.of($).analytics()
                          .onEvent("23","点击我的页面我的金币");
               if(userSession.checkLogin()){
                   CoinRechargeActivity.start(getRatingActivity());
               }
           }
       });

       changeAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
                ApiFactory.of($).analytics()
                           .onEvent("17","点击我的页面兑换");
               if(userSession.checkLogin()){
                   // Goes through CoinChangeActivity.openIfVip with the activity, not through a
                   // plain start like the other rows.
                   CoinChangeActivity.openIfVip(getRatingActivity());
               }
           }
       });

       collectionAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               if(userSession.checkLogin()){
                   CollectionActivity.start(getRatingActivity());
               }
           }
       });

       // Uses the same event id and the same openIfVip call as changeAction.
       myResourceAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
                ApiFactory.of($).analytics()
                           .onEvent("17","点击我的页面兑换");
               if(userSession.checkLogin()){
                   CoinChangeActivity.openIfVip(getRatingActivity());
               }
           }
       });

       lessonPlayHistoryAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               // Play history opens without any login check.
               ApiFactory.of($).analytics()
                          .onEvent("19","点击我的页面观看历史");
               PlayHistoryActivity.start(getRatingActivity());
           }
       });

       kefuAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               // Customer service has no login check either. The chat service opens it directly.
               ApiFactory.of($).analytics()
                          .onEvent("21","点击我的页面在线客服");
               ApiFactory.of($).chat().showCustomerService();
           }
       });

       collectAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               // Opens the collection screen without checkLogin, while collectionAction guards the
               // same screen with it.
               CollectionActivity.start(getRatingActivity());
           }
       });

       clearCacheAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               // The size label is refreshed before the prompt, so it shows the current total
               // while the user decides.
               appCacheText.text($.util().cache().getTotalCacheSize($.getContext()));
               $.confirm("清理后缓存的图片视频将会被删除，确定要清除缓存吗？", new MQAlert.MQOnClickListener() {
                   @Override
                   public void onClick() {
                       $.util().cache().clearAllCache($.getContext());
                       // Recomputed after clearing, so the label shows whatever clearAllCache left
                       // behind.
                       appCacheText.text($.util().cache().getTotalCacheSize($.getContext()));
                   }
               },new MQAlert.MQOnClickListener() {
                   @Override
                   public void onClick() {
                   }
               });
           }
       });

       shareAppAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
                // The share result is ignored, because the callback body is empty.
                ApiFactory.of($).share()
                           .shareApp(new ResponseCallback() {
                               @Override
                               public void onResult(ApiResponse response) {

                               }
                           });
           }
       });

       storeReviewAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               Uri uri = Uri.parse("market://details?id=" + $.packageName());
               Intent intent = new Intent(Intent.ACTION_VIEW,uri);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               getRatingActivity().startActivityAnimate(intent);
           }
       });
    }

    /**
     * true hides the logout, delete, action and resource-coin groups, and false shows all four.
     * For example, a review-mode config gives isVisitor true and leaves none of these groups on
     * screen.
     */
    void initShow(boolean isVisitor){
       int visible = isVisitor ? View.GONE : View.VISIBLE;
        if(isVisitor){
            logoutBox.visible(View.GONE);
            deleteUserBox.visible(View.GONE);
        }else{
            deleteUserBox.visible(View.VISIBLE);
            logoutBox.visible(View.VISIBLE);
        }

       actionBox.visible(visible);
       resourceCoinBox.visible(visible);
    }

    /**
     * Adds nothing beyond the superclass. The header is drawn from onInit and onUserVisible
     * instead.
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onInit(MQElement e) {
        // Must be set before updateUserInfo(), whose callback calls isLoggedIn() on it.
        this.userSession = ApiFactory.of($).account();

        init();

        updateUserInfo();

        // This config request is separate from the one inside updateUserInfo. It only decides
        // which row groups show.
        ApiFactory.of($).appInfo()
                  .loadConfig(new ResponseCallback() {
                      @Override
                      public void onResult(ApiResponse response) {
                          // Starts as a visitor, so a failed request hides the groups. Only a
                          // success with isReview() false reveals them.
                          boolean isVisitor = true;
                          if(response.isSuccess()){
                               AppConfig appConfig = response.getData(AppConfig.class);
                               if(!appConfig.isReview()){
                                   isVisitor = false;
                               }
                          }
                          initShow(isVisitor);
                      }
                  });
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Running this on each visibility lets logins or logouts made on other screens reach the
        // header.
        updateUserInfo();
    }

    /**
     * Opens deletion only when checkLogin() is true, like the other gated rows.
     */
    private void onDeleteUserClick(MQElement e){
        if(userSession.checkLogin()){
            DeleteAccountActivity.open($);
        }
    }

    /**
     * Review-mode header with zero counts and the app logo. The empty listener leaves the user row
     * inert here, while visitor() sends it to login.
     */
    void reviewVisitor(){
        myGoldNumText.text("0个");
        myScoreText.text("剩余0个资源币");
        avatarView.image(R.mipmap.logo_cirle);
        userNameText.text("个人中心");
        userDescriptText.text($.stringResId(R.string.my_welcome));

        userInfoAction.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

            }
        });
    }

    /**
     * Paths: a failed request or review mode calls reviewVisitor(). No pending session calls
     * visitor(). A pending session calls refreshUserInfo, then shows the profile on success, an alert
     * on error, and visitor() otherwise.
     */
    public void updateUserInfo(){
       // Returns early while the bound views are not yet set, because every later step writes to
       // them.
       if(userNameText == null){
           return;
       }

       // The cache label is refreshed on every call, before and regardless of the config result.
       appCacheText.text($.util().cache().getTotalCacheSize($.getContext()));

        ApiFactory.of($).appInfo()
                  .loadConfig(new ResponseCallback() {
                      @Override
                      public void onResult(ApiResponse response) {
                          if(response.isSuccess()){
                              AppConfig appConfig = response.getData(AppConfig.class);
                              if(!appConfig.isReview()){
                                  if(userSession.isLoggedIn()){
                                      // The profile is fetched again on every header update, not
                                      // only at login.
                                      userSession.refreshUserInfo(new ResponseCallback() {
                                          @Override
                                          public void onResult(ApiResponse response) {
                                              if(response.isSuccess()){
                                                  // The welcome line is hidden and the VIP box is
                                                  // shown only in the signed-in state. visitor()
                                                  // reverses both.
                                                  userDescriptText.visible($.GONE);
                                                  userDescriptText.text($.stringResId(R.string.user_description));
                                                  vipBox.visible($.VISIBLE);

                                                  // Profile fields come from the session cache after
                                                  // refreshUserInfo succeeds, not from its response.
                                                  UserInfo userInfo = userSession.getUserInfo();
                                                  // Glide options crop the avatar to fill the view and
                                                  // then apply MQCircleTransform before loading it
                                                  // into the avatar ImageView.
                                                  com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                                                          .centerCrop().transform(new MQCircleTransform());
                                                  $.imageRequestManager()
                                                   .load(userInfo.getAvatar())
                                                   .apply(requestOptions)
                                                   .into(avatarView.toImageView());

                                                  userNameText.text(userInfo.getNickname());
                                                   // Example: coin 12 and score 5 render as 12个 and
                                                   // 剩余5个资源币.
                                                   myGoldNumText.text(userInfo.getCoin() +"个");
                                                   myScoreText.text("剩余" + userInfo.getScore() + "个资源币");

                                                  // The VIP row swaps both its icon and its text
                                                  // resource on the isVip() flag.
                                                  if (userInfo.isVip()){
                                                      vipIcon.image(R.mipmap.icon_yes_vip);
                                                      vipText.text($.stringResId(R.string.vip_description));
                                                  }else{
                                                      vipIcon.image(R.mipmap.icon_no_vip);
                                                      vipText.text($.stringResId(R.string.vip_kt_description));
                                                  }

                                                  // This is the only place the VIP box gets a
                                                  // listener. visitor() hides the box.
                                                  vipBox.click(new MQElement.MQOnClickListener() {
                                                      @Override
                                                      public void onClick(MQElement element) {
                                                          CoinChangeActivity.openIfVip(getRatingActivity());
                                                      }
                                                  });

                                              }else if(response.isError()){
                                                  $.alert(response.getMessage());
                                              }else{
                                                  visitor();
                                              }
                                          }
                                      });
                                  }else{
                                      visitor();
                                  }
                              }else{
                                  reviewVisitor();
                              }


                          }else{
                              reviewVisitor();
                          }
                      }
                  });
    }

    /**
     * Restores the signed-out header: welcome line visible, VIP box hidden, zero counts, default
     * avatar, and a user row that opens login. This undoes the visibility changes made by the
     * signed-in branch.
     */
    void visitor(){
       userDescriptText.visible($.VISIBLE);
       vipBox.visible($.GONE);
       myGoldNumText.text("0个");
       myScoreText.text("剩余0个资源币");
        avatarView.image(R.mipmap.avatar_default);
        userNameText.text("登录/注册账号");
        userDescriptText.text($.stringResId(R.string.my_binddesp));
       userInfoAction.click(new MQElement.MQOnClickListener() {
           @Override
           public void onClick(MQElement element) {
               LoginActivity.start(getRatingActivity());
           }
       });
    }
}
