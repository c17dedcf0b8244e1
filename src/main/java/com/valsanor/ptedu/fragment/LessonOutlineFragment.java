/*
 * Outline tab listing a course's sessions, used as a scrollable child of a HeaderScrollHelper
 * container. setLesson and onInit both call dataInViews, which builds the list only once both the
 * bound view and the course exist, so the order of those two calls does not matter. onInit also
 * logs an analytics event.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.LessonSessionAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Course;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonOutlineFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.rv_lesson_session)
    GoldInfoElement sessionView;

    Course lesson;

    LessonSessionAdapter sessionAdapter;

    ScrollView placeholderScrollView;

    public LessonSessionAdapter getSessionAdapter() {
        return sessionAdapter;
    }

    public void setLesson(Course lesson) {
        this.lesson = lesson;
        dataInViews();
    }

    void dataInViews() {
        if (sessionView != null && lesson != null) {
            // Each call creates a new adapter, so getSessionAdapter returns null before the first
            // successful build and the latest adapter after it.
            sessionAdapter = new LessonSessionAdapter($);
            sessionAdapter.setDataSource(lesson.getSessions());

            sessionView.toView(RecyclerView.class).setAdapter(sessionAdapter);
            sessionView.toView(RecyclerView.class).setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            sessionView.toRecycleView().setLayoutManager(layoutManager);
        }
    }

    @Override
    public View getScrollableView() {
        if (sessionView != null) {
            return sessionView.toView();
        } else if (placeholderScrollView == null) {
            placeholderScrollView = new ScrollView($.getContext());
        }

        return placeholderScrollView;
    }

    @Override
    public void onInit(MQElement mq) {
        dataInViews();

        ApiFactory.of($).analytics().onEvent("101", "进入视频页面目录");
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_outline;
    }


}
