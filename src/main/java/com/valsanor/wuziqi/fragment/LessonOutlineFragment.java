/*
 * Lists a lesson's sessions in a vertical list. Both setLesson and onInit call dataInViews, which
 * does its work only once the list view is bound and a lesson is set. onInit also records a stats
 * event.
 */
package com.valsanor.wuziqi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.model.Course;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.LessonSessionAdapter;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonOutlineFragment extends BindFragment implements com.lzy.widget.HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.rv_lesson_session)
    UiElement sessionElement;

    /**
     * Rebuilt on each full dataInViews pass and null before the first one, so callers of
     * getOutlineAdapter must allow null.
     */
    LessonSessionAdapter outlineAdapter;

    Course lesson;

    ScrollView fallbackScrollView;

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_outline;
    }

    public LessonSessionAdapter getOutlineAdapter() {
        return outlineAdapter;
    }

    public void setLesson(Course lesson) {
        this.lesson = lesson;

        dataInViews();
    }


    @Override
    public void onInit(MQElement element) {

        dataInViews();


        ServiceFactory.of($).statsService().trackEvent("101", "进入视频页面目录");

    }

    void dataInViews() {

        if (sessionElement == null || lesson == null)
            return;

        outlineAdapter = new LessonSessionAdapter(this.$);
        outlineAdapter.setDataSource(lesson.getSessions());

        sessionElement.toView(RecyclerView.class).setAdapter(outlineAdapter);
        // With nested scrolling off, the list does not start its own nested scroll.
        sessionElement.toView(RecyclerView.class).setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        sessionElement.toRecycleView().setLayoutManager(llm);

    }

    /**
     * Returns the session list once it is bound. Before that it returns a blank ScrollView,
     * created once and reused.
     */
    @Override
    public View getScrollableView() {
        if (sessionElement != null) {
            return sessionElement.toView();
        }

        if (fallbackScrollView == null) {
            fallbackScrollView = new ScrollView(this.$.getContext());
        }

        return fallbackScrollView;
    }
}
