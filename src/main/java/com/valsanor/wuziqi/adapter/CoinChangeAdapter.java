package com.valsanor.wuziqi.adapter;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.callback.ListCallback;
import com.valsanor.wuziqi.model.RewardItem;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * Lists reward items that cost coins. confirmEnabled picks which pair of listeners the confirm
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
     * When true, OK goes through onItemUpdated via ConfirmOkListener; when false, through
     * onTitleLoaded via PurchaseConfirmListener.
     */
    boolean confirmEnabled;

    public CoinChangeAdapter(MQManager $, boolean confirmEnabled) {
        super($);

        this.confirmEnabled = confirmEnabled;
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    /**
     * Instance initializers run after super($) returns, so $ is already set when this runs.
     */
    ListCallback exchangeService = ServiceFactory.of($).routeService();

    @Override
    public void onBind(CoinChangeHolder holder, int index, RewardItem item) {

        holder.tvName.text(item.getName());
        holder.tvDetail.text("消耗金币 " + item.getCoin());
        holder.tvDescription.text(item.getDescription());
        holder.ivChangeImage.loadImageFadeIn(item.getImage());
        holder.btnChange.click(new ChangeClickListener(this,item));

    }


}
