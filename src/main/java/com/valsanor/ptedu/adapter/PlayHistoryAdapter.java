/*
 * Shows playback history records, each with its course title, its image and one line naming the
 * section, the item, the item title and how far playback reached.
 */
package com.valsanor.ptedu.adapter;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.util.TimeFormat;
import com.valsanor.ptedu.model.db.PlaybackRecord;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class PlayHistoryAdapter extends MQRecyclerViewAdapter<PlayHistoryAdapter.PlayHistoryHolder, PlaybackRecord> {




    public PlayHistoryAdapter(MQManager $self) {
        super($self);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_play_history;
    }


    @Override
    public void onBind(PlayHistoryHolder holder, int index, PlaybackRecord info) {
        holder.title.text(info.getTitle());
        // The placeholders {0} to {3} are filled in order. The int cast applies to getCurrTime
        // alone, before the multiplication by 1000, so a stored 90 reaches TimeFormat.format as
        // 90000. A record for section 2, item 3 therefore starts with "2.3" followed directly by
        // the item title.
        holder.itemName.text($.util().str().format("{0}.{1}{2} 观看至{3}", info.getSession(), info.getItem(), info.getItemTitle(), TimeFormat.format((int) info.getCurrTime() * 1000)));
        holder.picture.loadImageFadeIn(info.getImage());
    }


    public static class PlayHistoryHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;
        @MQBindElement(R.id.tv_item_name)
        GoldInfoElement itemName;
        @MQBindElement(R.id.iv_pic)
        GoldInfoElement picture;

        protected PlayHistoryHolder() {
            super(null);
        }
    }
}
