/*
 * Shows a course's sections, each holding its own nested list of videos. For every section it
 * builds a new LessonItemAdapter and numbers it with the one-based section index. It then hands
 * that adapter the section's items and attaches it, with a linear layout, to the row's inner
 * RecyclerView.
 */
package com.valsanor.ptedu.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Section;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonSessionAdapter extends MQRecyclerViewAdapter<LessonSessionAdapter.SessionHolder, Section> {


    public LessonSessionAdapter(MQManager $self) {
        super($self);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_session;
    }


    @Override
    public void onBind(SessionHolder holder, int index, Section section) {
        // The divider is hidden only on the first section, so it separates each later section from
        // the one above.
        holder.nextSplit.visible(index == 0 ? View.GONE : View.VISIBLE);
        // A new child adapter is created on every bind, and setAdapter replaces whatever a
        // recycled row held before.
        LessonItemAdapter adapter = new LessonItemAdapter($);
        // Index 0 becomes section 1, which matches the numbering the child adapter prints in front
        // of each video.
        adapter.setSession(index + 1);
        adapter.setDataSource(section.getItems());
        holder.lessonList.toRecycleView().setAdapter(adapter);
        holder.lessonList.toRecycleView().setLayoutManager(new LinearLayoutManager(this.$.getContext()));
        adapter.notifyDataSetChanged();
        holder.sessionName.text(section.getName());
    }


    public static class SessionHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.tv_lesson_session_name)
        GoldInfoElement sessionName;
        @MQBindElement(R.id.rv_lesson_item)
        GoldInfoElement lessonList;
        @MQBindElement(R.id.ll_split_next)
        GoldInfoElement nextSplit;

        protected SessionHolder() {
            super(null);
        }
    }
}
