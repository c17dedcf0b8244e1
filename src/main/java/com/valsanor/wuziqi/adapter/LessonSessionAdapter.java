/*
 * Binds one session row: its name, a divider, and a nested vertical list of that session's
 * lessons. Each bind builds a fresh LessonItemAdapter, numbered with this row's one-based
 * position, and attaches it with a new LinearLayoutManager. The session position is how the child
 * rows get their "session.item" labels and the numbers they pass to play().
 */
package com.valsanor.wuziqi.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.model.Session;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * @desc 课程主线
 */
public class LessonSessionAdapter extends MQRecyclerViewAdapter<LessonSessionAdapter.LessonSessionHolder, Session> {

    public LessonSessionAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        //整个独立xml的结构
        return R.layout.adapter_lesson_session;
    }

    @Override
    public void onBind(LessonSessionHolder holder, int index, final Session session) {
        // The divider is hidden only on the first row, so it appears between sessions and not
        // above the first one.
        holder.nextSplit.visible(index == 0 ? View.GONE : View.VISIBLE);

        //这个主线下又包含了课程目录 所以这里做了一个嵌套
        LessonItemAdapter lessonAdapter = new LessonItemAdapter($);
        // One-based session number, e.g. the second row (index 1) labels its lessons "2.1", "2.2",
        // ….
        lessonAdapter.setSession(index+1);

        // The data source must be set before the adapter is attached and notified. A recycled row
        // gets a new adapter here, replacing the previous session's list.
        lessonAdapter.setDataSource(session.getItems());
        holder.lessonList.toRecycleView().setAdapter(lessonAdapter);

        //用线性的布局来展示课程
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager($.getContext());
        holder.lessonList.toRecycleView().setLayoutManager(linearLayoutManager);

        //通知所有子项刷新
        lessonAdapter.notifyDataSetChanged();


        //显示主线内容
        holder.sessionName.text(session.getName());
    }

    public static class LessonSessionHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {


        protected LessonSessionHolder() {
            super(null);
        }

        @MQBindElement(R.id.tv_lesson_session_name)
        UiElement sessionName;

        //ll_split_next 相当于是间隙线
        @MQBindElement(R.id.ll_split_next)
        UiElement nextSplit;

        //课程展示的包装View
        @MQBindElement(R.id.rv_lesson_item)
        UiElement lessonList;
    }
}
