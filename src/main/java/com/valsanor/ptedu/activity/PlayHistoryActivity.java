/*
 * Shows the playback records saved on the device as a list and opens the lesson player for a
 * tapped record by its id. Analytics page start and end events bracket the screen's life in onInit
 * and onDestroy.
 */
package com.valsanor.ptedu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.adapter.PlayHistoryAdapter;
import com.valsanor.ptedu.model.db.PlaybackRecord;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class PlayHistoryActivity extends AppRatingActivity {

    @MQBindElement(R.id.rv_my_lesson_play_history) GoldInfoElement historyList;

    @MQBindElement(R.id.tv_nodata) GoldInfoElement emptyView;

    PlayHistoryAdapter historyAdapter;

    public static void start(BaseNavActivity activity) {
        activity.startActivityAnimate(PlayHistoryActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 离开观看历史页面
        ApiFactory.of($).analytics().onPageEnd("800", "进入观看历史页面");
    }

    @Override
    protected void onInit() {
        // 进入观看历史页面
        ApiFactory.of($).analytics().onPageStart("800", "进入观看历史页面");

        showNavBar("观看历史", true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        historyList.toRecycleView().setLayoutManager(manager);
        historyAdapter = new PlayHistoryAdapter($);

        List<PlaybackRecord> record = PlaybackRecord.get();
        // With no records it shows the empty view and returns before the adapter gets data or is
        // attached to the list.
        if (record == null || record.size() == 0) {
            emptyView.visible(View.VISIBLE);
            historyList.visible(View.GONE);
            return;
        }

        historyList.visible(View.VISIBLE);
        emptyView.visible(View.GONE);

        historyAdapter.setDataSource(record);
        historyAdapter.setOnItemClickListener(new MQRecyclerViewAdapter.OnItemClickListener<PlaybackRecord>() {

            @Override
            public void onItemClick(int position, PlaybackRecord element) {
                // 点击观看历史内容
                ApiFactory.of($).analytics().onEvent("801", "点击观看历史内容");

                // The record's id is passed as the lesson id; the player then loads that lesson
                // and may resume from its own play record.
                LessonPlayerActivity.start(PlayHistoryActivity.this, element.getId());
            }
        });

        historyList.toView(RecyclerView.class).setAdapter(historyAdapter);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_play_history;
    }
}
