/*
 * Shows the signed-in user's coin balance, nickname, round avatar, VIP state and resource-coin
 * count, with buttons that open the recharge and exchange pages. onInit binds the layout views,
 * takes the account service and calls reload(). reload() refreshes the user over the network and,
 * on success, fills the views from the session. The optional LoadListener hears each reload's
 * outcome. After construction the host may hide either button or reveal the user-info block.
 */
package com.valsanor.ptedu.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.CoinRechargeActivity;
import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.model2.Session;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;
import m.query.widget.base.MQLinearLayout;

public class GoldInfoView extends MQLinearLayout
{
    @MQBindElement(value = R.id.tv_gold_coin)
    GoldInfoElement goldCoinText;

    @MQBindElement(value = R.id.tv_change_coin)
    GoldInfoElement changeCoinButton;

    @MQBindElement(R.id.tv_recharge_coin)
    GoldInfoElement rechargeCoinButton;

    @MQBindElement(R.id.ll_user_info)
    GoldInfoElement userInfoLayout;

    @MQBindElement(R.id.iv_avatar)
    GoldInfoElement avatarView;

    @MQBindElement(R.id.tv_nickname)
    GoldInfoElement nicknameText;

    @MQBindElement(R.id.tv_vip_status)
    GoldInfoElement vipStatusText;

    @MQBindElement(R.id.tv_download_score)
    GoldInfoElement downloadScoreText;


    /**
     * Optional. Every reload reports to it: the Session on success, null on failure.
     */
    LoadListener loadListener;

    /**
     * Assigned in onInit, and reload() calls through it, so reload() only works once onInit has
     * run.
     */
    AccountService userManager;

    public GoldInfoView(Context context)
    {
        super(context);
    }

    public GoldInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GoldInfoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this button is hidden, and nothing in this view shows it again, so the choice lasts for
     * the view's life.
     */
    public void hideButtonChange()
    {
        changeCoinButton.visible(View.GONE);
    }

    public void hideButtonRecharge()
    {
        rechargeCoinButton.visible(View.GONE);
    }

    @Override
    public void onInit()
    {
        // Binding must come first so the annotated fields are filled before reload() and the click
        // setup use them.
        $.binder(this);
        userManager = ApiFactory.of($).account();
        reload();

        // Logs an analytics event only when the current page is the task page or the exchange
        // page. Every click then opens the recharge page from the hosting BaseNavActivity.
        rechargeCoinButton.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement element)
            {
                if ($.getActivity() instanceof TaskActivity)
                {
                    ApiFactory.of($).analytics().onEvent("502", "点击任务页面充值");
                }
                if ($.getActivity() instanceof CoinChangeActivity)
                {
                ApiFactory.of($).analytics().onEvent("619","点击兑换页面充值");
                }
                CoinRechargeActivity.start($.getActivity(BaseNavActivity.class));
            }
        });

        // Logs an event only on the task and recharge pages. Every click then records the
        // page-start event before handing over to CoinChangeActivity.openIfVip.
        changeCoinButton.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement element)
            {
                if ($.getActivity() instanceof TaskActivity)
                {
                    ApiFactory.of($).analytics().onEvent("501", "点击任务页面兑换");
                }
                if ($.getActivity() instanceof CoinRechargeActivity)
                {
                    ApiFactory.of($).analytics().onEvent("701", "点击充值页面兑换");
                }
                ApiFactory.of($).analytics().onPageStart("700","进入充值页面");
                CoinChangeActivity.openIfVip($.getActivity(BaseNavActivity.class));

            }
        });
    }

    @Override
    public int onLayout()
    {
        return R.layout.view_gold_info;
    }

    /**
     * Refreshes the user, then fills every field from userManager.getSession(), not from the
     * result. On failure the old texts stay, the listener gets null and the message is shown as a
     * toast.
     */
    public void reload()
    {
        userManager.refreshUserInfo(new ResponseCallback()
        {
            @Override
            public void onResult(ApiResponse result)
            {
                if (result.isSuccess())
                {
                    Session session = userManager.getSession();
                    // Coin and score are joined into their label strings as plain numbers, so a
                    // coin value of 12 shows as 12 followed by the suffix.
                    goldCoinText.text(session.getUserInfo().getCoin() + "个金币");
                    nicknameText.text(session.getUserInfo().getNickname());

                    // Round avatar
                    RequestOptions options = new RequestOptions().centerCrop().transform(new MQCircleTransform());
                    RequestBuilder<Drawable> requestBuilder = $.imageRequestManager().load(session.getUserInfo().getAvatar());
                    requestBuilder.apply(options);
                    requestBuilder.into(avatarView.toImageView());

                    // Each branch sets both text and colour, so every successful reload overwrites
                    // the previous VIP display in either direction.
                    if (session.getUserInfo().isVip())
                    {
                        vipStatusText.text("已开通VIP会员");
                        vipStatusText.textColor($.util().color().parse("#d39b15"));
                    }
                    else
                    {
                        vipStatusText.textColor($.util().color().parse("#888888"));
                        vipStatusText.text("未开通VIP会员");
                    }

                    downloadScoreText.text("剩余" + session.getUserInfo().getScore() + "个资源币");

                    // The listener is read when the reply arrives, not when reload() was called,
                    // so a listener set in between still gets this result.
                    LoadListener listener = GoldInfoView.this.loadListener;
                    if (listener != null)
                    {
                        listener.onLoad(session);
                    }
                }
                else
                {
                    LoadListener listener = GoldInfoView.this.loadListener;
                    if (listener != null)
                    {
                        listener.onLoad(null);
                    }

                    $.toast(result.getMessage());
                }
            }
        });

    }

    public void setOnLoadListener(LoadListener listener)
    {
        loadListener = listener;
    }

    /**
     * This is the only place the user-info block is touched, so once shown it stays visible.
     */
    public void showUserInfo()
    {
        userInfoLayout.visible(View.VISIBLE);
    }

    public interface LoadListener
    {
        void onLoad(Session session);
    }
}
