/*
 * Binds RewardItem rows to the coin-change layout and gives each row's button a
 * ChangeClickListener that carries this adapter and the row's item. The adapter shares its manager
 * `$`, its vipList flag and one CoinService with those listeners, which read them when the dialog
 * is confirmed.
 */
package com.valsanor.wuziqi.adapter;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.callback.CoinService;
import com.valsanor.wuziqi.model.RewardItem;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * Lists reward items that cost coins. vipList picks which pair of listeners the confirm
 * dialog gets on a button click.
 */
public class CoinChangeAdapter extends MQRecyclerViewAdapter<CoinChangeAdapter.CoinChangeHolder, RewardItem> {

    public static class CoinChangeHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_change_image)
        UiElement ivChangeImage;
        @MQBindElement(R.id.tv_name)
        UiElement tvName;
        @MQBindElement(R.id.tv_detail)
        UiElement tvDetail;
        @MQBindElement(R.id.tv_description)
        UiElement tvDescription;
        @MQBindElement(R.id.btn_change)
        UiElement btnChange;

        protected CoinChangeHolder() {
            super(null);
        }
    }

    /**
     * When true, OK goes through exchangeVip via ConfirmOkListener; when false, through
     * exchangeDownloadScore via PurchaseConfirmListener.
     */
    boolean vipList;

    public CoinChangeAdapter(MQManager $, boolean vipList) {
        super($);

        this.vipList = vipList;
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    /**
     * This field initializer runs right after super($) and before vipList is assigned, so it uses
     * the manager passed to the constructor. One service instance is shared by the listeners of
     * every row.
     */
    CoinService coinService = ServiceFactory.of($).coinService();

    @Override
    public void onBind(CoinChangeHolder holder, int index, RewardItem item) {

        holder.tvName.text(item.getName());
        // The raw coin value is shown here, while the confirm prompt shows its absolute value, so
        // a negative cost keeps its sign in this row.
        holder.tvDetail.text("消耗金币 " + item.getCoin());
        holder.tvDescription.text(item.getDescription());
        holder.ivChangeImage.loadImageFadeIn(item.getImage());
        // A new listener is made on each bind, so a reused holder's button gets the item of the
        // row it now shows.
        holder.btnChange.click(new ChangeClickListener(this,item));

    }


}
