/*
 * Builds the personal-center screen. It binds the views, wires click handlers once in init, and
 * fills the user area in updateUserInfo, which runs on creation and each time the fragment is
 * shown again. onInit and updateUserInfo each load the app config; a failed request or review mode
 * switches to reduced layouts (initShow(true) and reviewVistor). Otherwise a logged-in user's info
 * is refreshed from the server and rendered, while a logged-out user gets the vistor layout that
 * routes taps to login. Several actions log a stats event, and some open their screen only when
 * checkLogin returns true.
 */
package com.valsanor.wuziqi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.response.ApiResponse;
import com.valsanor.wuziqi.core.response.callback.ResultCallback;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.UserInfo;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.activity.CoinExchangeActivity;
import com.valsanor.wuziqi.activity.CoinRechargeActivity;
import com.valsanor.wuziqi.activity.CollectionActivity;
import com.valsanor.wuziqi.activity.DeleteAccountActivity;
import com.valsanor.wuziqi.activity.LoginActivity;
import com.valsanor.wuziqi.activity.PlayHistoryActivity;
import com.valsanor.wuziqi.activity.TaskCenterActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;
import m.query.module.alert.MQAlert;

public class MyFragment extends BindFragment {

    @MQBindElement(R.id.rl_user_info)
    UiElement userInfo;

    @MQBindElement(R.id.iv_avatar)
    UiElement avatar;

    @MQBindElement(R.id.tv_user_name)
    UiElement userName;

    @MQBindElement(R.id.tv_user_descript)
    UiElement userDescript;

    @MQBindElement(R.id.ll_logout_box)
    UiElement logoutBox;

    @MQBindElement(R.id.ll_resource_coin_box)
    UiElement resourceCoinBox;

    @MQBindElement(R.id.ll_delete_account_box)
    UiElement deleteAccountBox;

    @MQBindElement(R.id.ll_vip)
    UiElement vipBox;

    @MQBindElement(R.id.tv_my_gold_num)
    UiElement myGoldNum;

    @MQBindElement(R.id.tv_my_score)
    UiElement myScore;

    @MQBindElement(R.id.rl_log_out)
    UiElement logOut;//退出登录

    @MQBindElement(R.id.ll_action_box)
    UiElement actionBox;

    @MQBindElement(R.id.ll_action_change)
    UiElement actionChange;//兑换

    @MQBindElement(R.id.ll_action_collection)
    UiElement actionCollection;

    @MQBindElement(R.id.rl_action_collect)
    UiElement actionCollect;

    @MQBindElement(R.id.rl_action_my_gold)
    UiElement actionMyGold;

    @MQBindElement(R.id.ll_action_coin_recharge)
    UiElement actionCoinRecharge;

    @MQBindElement(R.id.rl_action_myresource)
    UiElement actionMyResource;

    @MQBindElement(R.id.ll_action_task)
    UiElement actionTask;

    @MQBindElement(R.id.rl_action_lesson_play_history)
    UiElement lessonPlayHistory;

    @MQBindElement(R.id.rl_action_kefu)
    UiElement actionKefu;

    @MQBindElement(R.id.rl_delete_account)
    UiElement deleteAccount;

    @MQBindElement(R.id.rl_clear_cache)
    UiElement clearCache;

    @MQBindElement(R.id.tv_app_version)
    UiElement versionText;

    @MQBindElement(R.id.tv_app_cache)
    UiElement cacheText;

    @MQBindElement(R.id.iv_vip)
    UiElement vipIcon;

    @MQBindElement(R.id.tv_vip)
    UiElement vipText;

    @MQBindElement(R.id.rl_store_review)
    UiElement storeReview;

    @MQBindElement(R.id.rl_share_app)
    UiElement shareApp;

    /**
     * Assigned in onInit before init registers handlers and before updateUserInfo runs, since both
     * read it.
     */
    AccountService session;

    @Override
    public int onLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void onInit(MQElement element) {
        session = ServiceFactory.of($).accountService();
        init();
        updateUserInfo();

        // A separate config load from the one in updateUserInfo; this one only decides which boxes
        // initShow toggles.
        ServiceFactory.of($).appInfoService().loadConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                boolean visitor = true;

                // 审核模式或请求失败时按游客方式显示
                if (response.isSuccess()) {
                    AppConfig config = response.getData(AppConfig.class);
                    // A successful config passes its review flag straight on: true gives the same
                    // reduced layout as a failed request, false shows the action and coin boxes.
                    visitor = config.isReview();
                }

                initShow(visitor);
            }
        });
    }

    /**
     * 显示和功能特权
     */
    void initShow(boolean visitor) {
        // The visitor branch hides four boxes, but the other branch shows only actionBox and
        // resourceCoinBox. logoutBox and deleteAccountBox are left to updateUserInfo, which shows
        // them after a successful user refresh.
        if (visitor) {
            logoutBox.visible(View.GONE);

            actionBox.visible(View.GONE);

            resourceCoinBox.visible(View.GONE);

            deleteAccountBox.visible(View.GONE);
        } else {
            actionBox.visible(View.VISIBLE);

            resourceCoinBox.visible(View.VISIBLE);
        }

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Re-renders the user area each time the fragment is shown again, so a login or logout
        // done on another screen is reflected on return.
        updateUserInfo();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    /**
     * 初始化事件
     */
    void init() {

        // Version label gets a V prefix, e.g. 1.2.0 shows V1.2.0.
        versionText.text("V" + $.appVersion());

        logOut.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // Logged before the login check, so the event is recorded even when nobody is
                // logged in.
                ServiceFactory.of($).statsService().trackEvent("22", "点击我的页面退出登录");

                // Logged in: after confirmation, logout runs and updateUserInfo re-renders, now
                // taking a logged-out branch. Logged out: only a toast is shown. The second
                // listener does nothing.
                if (session.isLoggedIn()) {
                    $.confirm("退出后将无法使用指定功能，确定要退出吗？", new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            session.logout();

                            updateUserInfo();
                        }
                    }, new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });


                } else {
                    $.toast("账号已登出");
                }
            }
        });

        deleteAccount.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // Opens account deletion without checkLogin. Its deleteAccountBox is hidden by
                // every reduced layout and shown after a successful user refresh.
                DeleteAccountActivity.open($);
            }
        });

        // This handler and the recharge, gold, exchange, collection and resource handlers below
        // open their screen only when checkLogin returns true.
        actionTask.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if (session.checkLogin()) {

                    TaskCenterActivity.openTaskCenter(getHostActivity());

                }
            }
        });

        actionCoinRecharge.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("18", "点击我的页面充值");
                if (session.checkLogin()) {
                    CoinRechargeActivity.openCoinRecharge(getHostActivity());
                }
            }
        });

        // Opens the same recharge screen as actionCoinRecharge but logs event 23 instead of 18.
        actionMyGold.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("23", "点击我的页面我的金币");
                if (session.checkLogin()) {
                    CoinRechargeActivity.openCoinRecharge(getHostActivity());
                }
            }
        });

        actionChange.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("17", "点击我的页面兑换");

                if (session.checkLogin()) {
                    CoinExchangeActivity.openCoinExchange(getHostActivity());
                }
            }
        });


        actionCollection.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                if (session.checkLogin()) {
                    CollectionActivity.launch(getHostActivity());
                }
            }
        });


        // Opens the same exchange screen with the same event id and label as actionChange.
        actionMyResource.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("17", "点击我的页面兑换");
                if (session.checkLogin()) {
                    CoinExchangeActivity.openCoinExchange(getHostActivity());
                }
            }
        });

        // Play history opens without a login check, unlike the actions above.
        lessonPlayHistory.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("19", "点击我的页面观看历史");
                PlayHistoryActivity.open(getHostActivity());
            }
        });

        actionKefu.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("21", "点击我的页面在线客服");
                ServiceFactory.of($).customerService().openKefu();
            }
        });


        // actionCollect opens collections directly, while actionCollection checks login first.
        actionCollect.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                CollectionActivity.launch(getHostActivity());
            }
        });


        clearCache.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // The size label is refreshed before asking and again after clearing, so it shows
                // the current total at both points.
                cacheText.text($.util().cache().getTotalCacheSize($.getContext()));

                $.confirm("清理后缓存的图片视频将会被删除，确定要清除缓存吗？", new MQAlert.MQOnClickListener() {
                    @Override
                    public void onClick() {
                        $.util().cache().clearAllCache($.getContext());

                        cacheText.text($.util().cache().getTotalCacheSize($.getContext()));
                    }
                }, new MQAlert.MQOnClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            }
        });

        shareApp.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The share result is ignored.
                ServiceFactory.of($).shareService().shareApp(new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {

                    }
                });
            }
        });

        storeReview.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                String url = "market://details?id=" + $.packageName();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getHostActivity().startActivityAnimate(intent);
            }
        });
    }

    /**
     * Picks one of four renders. A failed config or review mode gives reviewVistor, and not being
     * logged in gives vistor. A successful user refresh draws the full profile, and a failed
     * refresh shows an alert with the server message. Any other refresh outcome falls back to
     * vistor.
     */
    public void updateUserInfo() {

        // Skips rendering while views are unbound (userName still null), since every branch below
        // writes to them.
        if (userName == null) {
            return;
        }

        // Cache size is refreshed on every call, whatever the login state.
        cacheText.text($.util().cache().getTotalCacheSize($.getContext()));

        ServiceFactory.of($).appInfoService().loadConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // 审核模式显示默认数据
                if (response.isSuccess() && !response.getData(AppConfig.class).isReview()) {

                    // Logged in: user info is fetched again from the server before rendering.
                    if (session.isLoggedIn()) {

                        session.refreshUserInfo(new ResultCallback() {
                            @Override
                            public void onResult(ApiResponse response) {

                                // Three outcomes are told apart here: isSuccess renders, isFail
                                // alerts the message, and anything else falls back to vistor.
                                if (response.isSuccess()) {

                                    // Shows the boxes the reduced layouts hide, so a later login
                                    // render fully replaces a vistor render.
                                    deleteAccountBox.visible(View.VISIBLE);

                                    logoutBox.visible(View.VISIBLE);

                                    userDescript.visible(View.GONE);

                                    userDescript.text($.stringResId(R.string.user_description));

                                    vipBox.visible(View.VISIBLE);

                                    UserInfo info = session.getUserInfo();

                                    // The avatar is center-cropped, then clipped by
                                    // MQCircleTransform, and loaded with Glide into the avatar
                                    // ImageView.
                                    RequestOptions options = new RequestOptions()
                                            .centerCrop()
                                            .transform(new MQCircleTransform());
                                    $.imageRequestManager().load(info.getAvatar()).apply(options).into(avatar.toImageView());

                                    userName.text(info.getNickname());


                                    // Counts get a unit suffix, e.g. coin 5 shows 5个 and score 12
                                    // shows 剩余12个资源币.
                                    myGoldNum.text(info.getCoin() + "个");

                                    myScore.text("剩余" + info.getScore() + "个资源币");

                                    // Both branches set both icon and text, so nothing from an
                                    // earlier render with the other VIP state remains.
                                    if (info.isVip()) {
                                        vipIcon.image(R.mipmap.icon_yes_vip);

                                        vipText.text($.stringResId(R.string.vip_description));
                                    } else {

                                        vipIcon.image(R.mipmap.icon_no_vip);

                                        vipText.text($.stringResId(R.string.vip_kt_description));
                                    }

                                    // Registered again on each successful refresh; it opens the
                                    // exchange screen whether or not the user is VIP.
                                    vipBox.click(new MQElement.MQOnClickListener() {
                                        @Override
                                        public void onClick(MQElement element) {
                                            CoinExchangeActivity.openCoinExchange(getHostActivity());
                                        }
                                    });
                                } else if (response.isFail()) {
                                    $.alert(response.getMsg());
                                } else {

                                    vistor();
                                }

                            }
                        });
                    } else {
                        vistor();
                    }
                } else {
                    reviewVistor();
                }
            }
        });
    }

    /**
     * Logged-out layout: zeroed counters, the default avatar and a login prompt, with taps on the
     * user block opening LoginActivity. It hides the boxes the logged-in render shows.
     */
    void vistor() {
        deleteAccountBox.visible(View.GONE);

        logoutBox.visible(View.GONE);

        userDescript.visible(View.VISIBLE);

        vipBox.visible(View.GONE);

        myGoldNum.text("0个");

        myScore.text("剩余0个资源币");

        avatar.image(R.mipmap.avatar_default);

        userName.text("登录/注册账号");

        userDescript.text($.stringResId(R.string.my_binddesp));

        // The logged-in render sets no click on userInfo, so this handler stays attached after a
        // later successful render until reviewVistor replaces it.
        userInfo.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                LoginActivity.launch(getHostActivity());
            }
        });
    }

    /**
     * 审核模式下的默认显示
     */
    void reviewVistor() {
        // Unlike vistor, this leaves userDescript and vipBox visibility as they are. It sets an
        // empty listener on userInfo, replacing any login handler.
        deleteAccountBox.visible(View.GONE);

        logoutBox.visible(View.GONE);

        myGoldNum.text("0个");

        myScore.text("剩余0个资源币");

        avatar.image(R.mipmap.logo_cirle);

        userName.text("个人中心");

        userDescript.text($.stringResId(R.string.my_welcome));

        userInfo.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {


            }
        });
    }
}
