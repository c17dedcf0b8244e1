/*
 * Renders each Mission as an exchange row showing name, coin cost, description and image, and
 * turns a tap on its button into a coin exchange. A tap first logs a click analytics event keyed
 * by the mission's action string, then shows a confirm dialog. Confirming opens a loading overlay
 * and sends the action to the CoinService, choosing changeVip or changeDownloadCoin by the
 * confirmRequired flag given at construction. The response closes the overlay and shows its
 * message, and on success refreshes the gold balance when the host activity is a
 * CoinChangeActivity.
 */
package com.valsanor.ptedu.adapter;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.listener.CoinService;
import com.valsanor.ptedu.model2.Mission;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class CoinExchangeAdapter extends MQRecyclerViewAdapter<CoinExchangeAdapter.ExchangeHolder, Mission> {

    /**
     * confirmRequired is stored for the click handler, where it picks which CoinService call a
     * confirmed exchange uses; coinService is fetched once here and shared by every row.
     */
    public CoinExchangeAdapter(MQManager mq, boolean confirmRequired) {
        super(mq);
        this.confirmRequired = confirmRequired;
        this.coinService = ApiFactory.of($).coin();
    }

    /**
     * True routes confirmed exchanges to changeVip and false to changeDownloadCoin; both paths
     * still show the same confirmation dialog.
     */
    boolean confirmRequired;
    CoinService coinService;

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    @Override
    public void onBind(ExchangeHolder holder, int index, Mission item) {
        holder.tvName.text(item.getName());
        // Shows the raw coin value; the dialog below shows its absolute value instead.
        holder.tvDetail.text("消耗金币 " + item.getCoin());
        holder.tvDescription.text(item.getDescription());
        holder.ivChangeImage.loadImageFadeIn(item.getImage());

        // The listener captures item, so each bind installs a handler tied to the mission
        // currently shown in this row.
        holder.btnChange.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {

                // Each action string maps to at most one click event id, and an action not listed
                // logs nothing; getAction() must not be null, since equals is called on it.
                if (item.getAction().equals("buy_vip_7")) {
                    ApiFactory.of($).analytics().onEvent("601", "点击兑换VIP7天");
                }
                if (item.getAction().equals("buy_vip_30")) {
                    ApiFactory.of($).analytics().onEvent("602", "点击兑换VIP1个月");
                }
                if (item.getAction().equals("buy_vip_90")) {
                    ApiFactory.of($).analytics().onEvent("603", "点击兑换VIP3个月");
                }
                if (item.getAction().equals("buy_vip_365")) {
                    ApiFactory.of($).analytics().onEvent("604", "点击兑换VIP1年");
                }
                if (item.getAction().equals("download_coin_1")) {
                    ApiFactory.of($).analytics().onEvent("609", "点击兑换1个下载币");
                }
                if (item.getAction().equals("download_coin_6")) {
                    ApiFactory.of($).analytics().onEvent("610", "点击兑换6个下载币");
                }
                if (item.getAction().equals("download_coin_13")) {
                    ApiFactory.of($).analytics().onEvent("611", "点击兑换13个下载币");
                }
                if (item.getAction().equals("download_coin_30")) {
                    ApiFactory.of($).analytics().onEvent("612", "点击兑换30个下载币");
                }
                if (item.getAction().equals("download_coin_50")) {
                    ApiFactory.of($).analytics().onEvent("613", "点击兑换50个下载币");
                }

                String dialogText;
                MQAlert.MQOnClickListener confirmButton;
                MQAlert.MQOnClickListener cancelButton;


                if (confirmRequired) {
                    // Math.abs makes the cost read as positive, so a mission whose coin is -50 and
                    // one whose coin is 50 both show 50 in the prompt.
                    dialogText = "确定要消耗" + Math.abs(item.getCoin()) + "金币，" +item.getName()+ "吗？";
                    confirmButton = new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            // The loading overlay stays up until closeLoading in the callback,
                            // which runs before the success check so a failed exchange also clears
                            // it.
                            $.openLoading();
                            coinService.changeVip(item.getAction(), new ResponseCallback() {
                                @Override
                                public void onResult(ApiResponse response) {
                                    $.closeLoading();
                                    if (response.isSuccess()) {

                                        // Success events use a separate id range from the click
                                        // events above and fire only when the server reports
                                        // success.
                                        if (item.getAction().equals("buy_vip_7")) {
                                            ApiFactory.of($).analytics().onEvent("605", "成功兑换VIP7天");
                                        }
                                        if (item.getAction().equals("buy_vip_30")) {
                                            ApiFactory.of($).analytics().onEvent("606", "成功兑换VIP1个月");
                                        }
                                        if (item.getAction().equals("buy_vip_90")) {
                                            ApiFactory.of($).analytics().onEvent("607", "成功兑换VIP3个月");
                                        }
                                        if (item.getAction().equals("buy_vip_365")) {
                                            ApiFactory.of($).analytics().onEvent("608", "成功兑换VIP1年");
                                        }
                                        if (item.getAction().equals("download_coin_1")) {
                                            ApiFactory.of($).analytics().onEvent("614", "成功兑换1个下载币");
                                        }
                                        if (item.getAction().equals("download_coin_6")) {
                                            ApiFactory.of($).analytics().onEvent("615", "成功兑换6个下载币");
                                        }
                                        if (item.getAction().equals("download_coin_13")) {
                                            ApiFactory.of($).analytics().onEvent("616", "成功兑换13个下载币");
                                        }
                                        if (item.getAction().equals("download_coin_30")) {
                                            ApiFactory.of($).analytics().onEvent("617", "成功兑换30个下载币");
                                        }
                                        if (item.getAction().equals("download_coin_50")) {
                                            ApiFactory.of($).analytics().onEvent("618", "成功兑换50个下载币");
                                        }

                                        // Only a CoinChangeActivity host has reloadGoldInfo, so
                                        // any other host skips the balance refresh.
                                        if ($.getActivity() instanceof CoinChangeActivity) {
                                            $.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                                        }
                                    }
                                    // The server message is shown for both success and failure.
                                    $.toast(response.getMessage());
                                }
                            });
                        }
                    };

                    // The cancel listener does nothing, so the dialog just closes.
                    cancelButton = new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    };
                }
                else {

                    dialogText = "确定要消耗" + Math.abs(item.getCoin()) + "金币，" +item.getName()+ "吗？";
                    confirmButton = new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            $.openLoading();
                            // Unlike the branch above, this path logs no success analytics event.
                            coinService.changeDownloadCoin(item.getAction(), new ResponseCallback() {
                                @Override
                                public void onResult(ApiResponse response) {
                                    $.closeLoading();
                                    if (response.isSuccess()) {
                                        if ($.getActivity() instanceof CoinChangeActivity) {
                                            $.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                                        }
                                    }
                                    $.toast(response.getMessage());
                                }
                            });
                        }
                    };

                    cancelButton = new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    };
                }

                // Nothing is sent until the user confirms; by this point only the click event
                // above has been logged.
                $.confirm(dialogText, confirmButton, cancelButton);
            }
        });

    }



    /**
     * Each field is bound to the view whose id is in its annotation, inside the
     * adapter_coin_change layout returned by onLayout.
     */
    public static class ExchangeHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_change_image)
        GoldInfoElement ivChangeImage;

        @MQBindElement(R.id.tv_name)
        GoldInfoElement tvName;

        @MQBindElement(R.id.tv_detail)
        GoldInfoElement tvDetail;

        @MQBindElement(R.id.tv_description)
        GoldInfoElement tvDescription;

        @MQBindElement(R.id.btn_change)
        GoldInfoElement btnChange;

        protected ExchangeHolder() {
            super(null);
        }
    }
}
