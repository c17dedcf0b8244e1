/*
 * Binds one lesson row of the lesson directory, showing a lock icon when isNameEmpty() is true and
 * the label "session.index name". When the host is a LessonPlayerActivity that is playing, it
 * first syncs each lesson's selected flag to the playing id, then colours the row from that flag.
 * A tap logs a stats event, stops on locked or already-selected lessons, and otherwise asks the
 * activity to play that session and item number.
 */
package com.valsanor.wuziqi.adapter;

import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.model.Lesson;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.activity.LessonPlayerActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * @desc 课程目录
 */
public class LessonItemAdapter extends MQRecyclerViewAdapter<LessonItemAdapter.LessonItemHolder, Lesson> {

    /**
     * Session number used as the label prefix and passed to play(); it stays 0 until setSession is
     * called, so call it before binding.
     */
    int session;


    public LessonItemAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        //课程子项的xml格式
        return R.layout.adapter_lesson_item;
    }

    public void setSession(int session) {
        this.session = session;
    }

    @Override
    public void onBind(LessonItemHolder holder, final int index, final Lesson lesson) {

        // One-based item number for the label and for play(), e.g. index 0 in session 3 gives "3.1
        // …".
        final int idx = index + 1;

        // While the hosting LessonPlayerActivity is playing, a row is marked selected exactly when
        // its lesson has the playing id; outside that activity nothing is marked here.
        if ($.getActivity() instanceof LessonPlayerActivity) {
            LessonPlayerActivity activity = $.getActivity(LessonPlayerActivity.class);
            if (activity.isPlaying()) {
                // This writes into the Lesson model itself. When nothing is playing the flag is
                // left as it was, so its earlier value still drives the colour and the click guard
                // below.
                lesson.setSelected(lesson.getId().equals(activity.getCurrentItemId()));
            }
        }


        //课程是否锁定
        holder.lockIcon.visible(lesson.isNameEmpty() ? View.VISIBLE : View.GONE);

        //显示课程名称
        holder.nameText.text(session + "." + idx + " " + lesson.getName());

        //课程项的点击事件 一般为播放视频的事件触发
        holder.nameText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement $dom) {
                //播放视频
                ServiceFactory.of($).statsService().trackEvent("107", "在目录内播放视频");
                // The stats event is logged before this check, so taps on locked lessons are
                // counted too.
                if (lesson.isNameEmpty()) {
                    $.toast("需要解锁后才可以观看！");
                    return;
                }

                // Relies on the flag set during binding: the row of the playing lesson ignores
                // taps.
                if (lesson.isSelected()) {
                    //正在播放当前课程 就不重复播放
                    return;
                }

                // Passes the same session and one-based item numbers shown in the label.
                $.getActivity(LessonPlayerActivity.class).play(session, idx);
            }
        });

        //选中的颜色和普通的颜色不一样 lesson.isSelected 代表是否为选中项
        holder.nameText.textColorResId(lesson.isSelected() ? R.color.colorLessonItemTextSelect : R.color.colorLessonItemTextUnselect);

    }

    public static class LessonItemHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {


        protected LessonItemHolder() {
            super(null);
        }

        //绑定xml课程项的名称
        @MQBindElement(R.id.tv_lesson_item_name)
        UiElement nameText;

        //绑定xml中的锁定icon
        @MQBindElement(R.id.iv_locked)
        UiElement lockIcon;
    }
}
