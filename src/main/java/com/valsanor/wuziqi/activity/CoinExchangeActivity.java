/*
 * Shows two lists of coin-exchange offers, one for VIP membership and one for download score,
 * under a header that shows the user's gold info. onInit starts page tracking, sets up the gold
 * info header, and then sends two separate requests through the coin service. When a request
 * succeeds, its callback builds a CoinChangeAdapter with its own boolean flag and binds it to that
 * list's RecyclerView. When either request fails, the callback shows the message and closes the
 * page. onDestroy ends the tracking under the same code and label that onInit used.
 */
package com.valsanor.wuziqi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.callback.CoinService;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.CoinChangeAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;

public class CoinExchangeActivity extends RatingBaseActivity {

    @MQBindElement(R.id.rv_change_vip)
    UiElement vipRecycler;
    @MQBindElement(R.id.giv_user)
    UiElement userInfoView;
    @MQBindElement(R.id.tv_vip_due)
    UiElement vipDueText;
    @MQBindElement(R.id.rv_change_download_score)
    UiElement downloadScoreRecycler;

    /**
     * Both adapters are created only inside a successful load callback, so each stays null until
     * its list has arrived.
     */
    CoinChangeAdapter vipAdapter, downloadScoreAdapter;
    CoinService coinRepository;

    /**
     * The page opens only when checkLogin returns true; otherwise this method launches nothing.
     */
    public static void openCoinExchange(BaseActivity activity) {
        if (ServiceFactory.of(MQManager.instence(activity)).accountService().checkLogin()) {
            activity.startActivityAnimate(CoinExchangeActivity.class);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code and label must match the trackPageStart call in onInit so that the start and
        // end pair up.
        ServiceFactory.of($).statsService().trackPageEnd("600", "进入金币兑换页面");
    }

    @Override
    protected void onInit() {
        ServiceFactory.of($).statsService().trackPageStart("600", "进入金币兑换页面");

        showNavBar("金币兑换", true);
        coinRepository = ServiceFactory.of($).coinService();


        userInfoView.goldInfoView().showUserInfo();
        userInfoView.goldInfoView().hideButtonChange();
        // When the gold info finishes loading, VIP users see their expiry date; for a null user or
        // a non-VIP user the text is set to empty, so no stale date stays on screen.
        userInfoView.goldInfoView().setOnLoadListener(user -> {
            if (user != null && user.getUserInfo().isVip()) {
                vipDueText.text("（VIP到期时间：" + user.getUserInfo().getVipEndDate() + "）");
            } else {
                vipDueText.text("");
            }
        });


        // One loading indicator covers both requests below, and each callback calls closeLoading,
        // so whichever response arrives first closes it.
        $.openLoading();
        coinRepository.loadVipList(response -> {
            $.closeLoading();
            if (response.isSuccess()) {
                // The true flag marks this adapter as the VIP list; the download-score adapter
                // below is built with false.
                vipAdapter = new CoinChangeAdapter($, true);
                vipAdapter.setDataSource(response.getData(List.class));
                vipRecycler.toView(RecyclerView.class).setAdapter(vipAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                vipRecycler.toView(RecyclerView.class).setLayoutManager(layoutManager);
                // Nested scrolling is turned off so this list does not scroll on its own inside a
                // scrolling parent; the download-score list does the same.
                vipRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            } else {
                $.toast(response.getMessage());
                // A failure on either list closes the whole page, even if the other list has
                // already loaded.
                finish();
            }
        });

        coinRepository.loadDownloadScoreList(response -> {
            $.closeLoading();
            if (response.isSuccess()) {
                downloadScoreAdapter = new CoinChangeAdapter($, false);
                downloadScoreAdapter.setDataSource(response.getData(List.class));
                downloadScoreRecycler.toView(RecyclerView.class).setAdapter(downloadScoreAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                downloadScoreRecycler.toView(RecyclerView.class).setLayoutManager(layoutManager);
                downloadScoreRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            } else {
                $.toast(response.getMessage());
                finish();
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }


    public void reloadGoldInfo() {
        userInfoView.goldInfoView().reload();
    }
}
