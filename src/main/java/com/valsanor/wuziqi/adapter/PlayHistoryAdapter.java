/*
 * Binds play-history records to rows with a title, a cover image and a resume line that names the
 * session, item and watched position. The position goes through DurationFormat.format before it is
 * shown.
 */
package com.valsanor.wuziqi.adapter;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.common.utils.DurationFormat;
import com.valsanor.wuziqi.data.realm.PlayRecord;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class PlayHistoryAdapter extends MQRecyclerViewAdapter<PlayHistoryAdapter.PlayHistoryHolder, PlayRecord> {

    public PlayHistoryAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_play_history;
    }

    @Override
    public void onBind(PlayHistoryHolder holder, int index, PlayRecord item) {
        // The resume line fills {0}..{3} in order. With session 5, item 1, item title "中国风" and
        // getCurrTime() of 90, the text is "5.1中国风 观看至" followed by the formatted 90000. The cast
        // binds to getCurrTime() before the multiplication, so any fractional part is dropped
        // first.
        holder.titleText.text(item.getTitle());
        //格式：5.1中国风 观看至
        holder.itemNameText.text($.util().str().format("{0}.{1}{2} 观看至{3}",
                item.getSession(),
                item.getItem(),
                item.getItemTitle(),
                DurationFormat.format((int) item.getCurrTime() * 1000)
        ));

        holder.picImage.loadImageFadeIn(item.getImage());
    }

    public static class PlayHistoryHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {


        protected PlayHistoryHolder() {
            super(null);
        }

        @MQBindElement(R.id.tv_title)
        UiElement titleText;

        @MQBindElement(R.id.tv_item_name)
        UiElement itemNameText;

        @MQBindElement(R.id.iv_pic)
        UiElement picImage;
    }
}
