/*
 * Lists the locally stored CourseItem records under a 收藏 title in a vertical RecyclerView, and
 * shows the empty view instead when there are none.
 */
package com.valsanor.wuziqi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.data.realm.CourseItem;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.LocalCollectionAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;

public class LocalCollectionActivity extends RatingBaseActivity {

    @MQBindElement(R.id.rv_main)
    UiElement recyclerView;

    @MQBindElement(R.id.tv_empty)
    UiElement emptyView;

    LocalCollectionAdapter adapter;

    @Override
    protected void onInit() {
        showNavBar("收藏", true);

        List<CourseItem> list = CourseItem.get();
        // Null and empty lists both show the empty view. The adapter is still created and given
        // the same list, which may be null.
        if (list == null || list.size() == 0) {
            emptyView.visible(View.VISIBLE);
            recyclerView.visible(View.GONE);
        } else {
            emptyView.visible(View.GONE);
            recyclerView.visible(View.VISIBLE);
        }

        adapter = new LocalCollectionAdapter($);
        adapter.setDataSource(list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A LinearLayoutManager lays the items out in a single vertical column.
        recyclerView.toRecycleView().setLayoutManager(linearLayoutManager); // 布局管理器。
        recyclerView.toRecycleView().setAdapter(adapter);

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_local_collection;
    }
}
