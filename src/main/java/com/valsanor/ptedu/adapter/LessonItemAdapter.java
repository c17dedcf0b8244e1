/*
 * Lists the videos of one course section as numbered lines and lets a tap switch the player to
 * that video. The owner sets the section number with setSession before binding. Each label is that
 * number, a dot, the one-based position and the video name. A tap logs an analytics event and then
 * stops with a toast for a locked video. It does nothing for the video that is already selected,
 * and otherwise calls play on the LessonPlayerActivity.
 */
package com.valsanor.ptedu.adapter;

import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.model2.Video;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonItemAdapter extends MQRecyclerViewAdapter<LessonItemAdapter.LessonItemHolder, Video> {

    /**
     * Holds the one-based section number used in labels and play calls, and stays 0 until
     * setSession is called.
     */
    int session;

    public LessonItemAdapter(MQManager $self) {
        super($self);
    }


    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_item;
    }


    @Override
    public void onBind(LessonItemHolder holder, int index, final Video video) {
        // The index is zero-based, so the third video (index 2) in section 2 is labeled "2.3 "
        // followed by its name and is played with play(2, 3).
        final int item = index + 1;

        // A video with a blank URL shows the lock icon, and the click handler below refuses to
        // play it.
        holder.lockedIcon.visible(video.isVideoUrlBlank() ? View.VISIBLE : View.GONE);

        holder.lessonName.text(this.session + "." + item + " " + video.getName());
        holder.lessonName.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                ApiFactory.of($).analytics().onEvent("107", "在目录内播放视频");

                if (video.isVideoUrlBlank()) {
                    $.toast("需要解锁后才可以观看！");
                    return;
                }
                // Tapping the video that is already selected does nothing, so the player is not
                // restarted on the same item.
                if (video.isSelected()) {
                    return;
                }
                $.getActivity(LessonPlayerActivity.class).play(session, item);
            }
        });
        // The text colour is set on every bind, so a recycled line picks up the colour for its
        // current selection state.
        holder.lessonName.textColorResId(video.isSelected() ? R.color.colorLessonItemTextSelect : R.color.colorLessonItemTextUnselect);
    }


    public static class LessonItemHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.tv_lesson_item_name)
        GoldInfoElement lessonName;
        @MQBindElement(R.id.iv_locked)
        GoldInfoElement lockedIcon;

        protected LessonItemHolder() {
            super(null);
        }
    }

    public void setSession(int session) {
        this.session = session;
    }
}
