/*
 * Lists locally stored play records and opens the lesson player for a tapped record. onInit reads
 * the records once through PlayRecord.get. With no records it shows the no-data text. Otherwise it
 * fills a PlayHistoryAdapter, adds a click listener and attaches the adapter to the RecyclerView.
 * A page-view stat starts in onInit and ends in onDestroy.
 */
package com.valsanor.wuziqi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.data.realm.PlayRecord;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.PlayHistoryAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class PlayHistoryActivity extends RatingBaseActivity {

    public static void open(BaseActivity baseActivity) {

        baseActivity.startActivityAnimate(PlayHistoryActivity.class);

    }

    @MQBindElement(R.id.rv_my_lesson_play_history)
    UiElement historyList;
    @MQBindElement(R.id.tv_nodata)
    UiElement emptyView;

    PlayHistoryAdapter adapter;

    @Override
    protected int onLayout() {

        return R.layout.activity_lesson_play_history;

    }

    @Override
    protected void onInit() {

        // Paired with trackPageEnd in onDestroy under the same id "800" and label.
        ServiceFactory.of($).statsService().trackPageStart("800", "进入观看历史页面");

        showNavBar("观看历史", true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        historyList.toRecycleView().setLayoutManager(linearLayoutManager);

        adapter = new PlayHistoryAdapter($);

        List<PlayRecord> records = PlayRecord.get();
        // Null and an empty list are treated alike: both show tv_nodata and hide the list.
        if (records == null || records.size() == 0) {

            emptyView.visible(View.VISIBLE);
            historyList.visible(View.GONE);

        } else {

            historyList.visible(View.VISIBLE);
            emptyView.visible(View.GONE);

            // The adapter is attached to the RecyclerView only in this branch; with no records it
            // is created but never set.
            adapter.setDataSource(records);
            adapter.setOnItemClickListener(new MQRecyclerViewAdapter.OnItemClickListener<PlayRecord>() {

                @Override
                public void onItemClick(int i, PlayRecord playRecord) {

                    // The click event is recorded before the player opens.
                    ServiceFactory.of($).statsService().trackEvent("801", "点击观看历史内容");

                    // Only the record's id is passed, and the player screen opens from it.
                    LessonPlayerActivity.launch(PlayHistoryActivity.this, playRecord.getId());

                }
            });

            historyList.toView(RecyclerView.class)
                    .setAdapter(adapter);

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        ServiceFactory.of($).statsService().trackPageEnd("800", "进入观看历史页面");

    }

}
