/*
 * Lists the course items stored locally under a 收藏 nav bar, and shows an empty text instead when
 * none are stored.
 */
package com.valsanor.ptedu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.adapter.CollectionAdapter;
import com.valsanor.ptedu.model.db.CourseItem;

import java.util.List;

import m.query.annotation.MQBindElement;

public class LocalCollectionActivity extends AppRatingActivity {

    @MQBindElement(R.id.tv_empty) GoldInfoElement emptyView;

    @MQBindElement(R.id.rv_main) GoldInfoElement recyclerView;

    CollectionAdapter collectionAdapter;

    @Override
    protected void onInit() {
        showNavBar("收藏", true);

        List<CourseItem> items = CourseItem.get();

        // A null or empty list shows the empty text; the adapter is still built and attached
        // either way, with the same list as its data source.
        if (items == null || items.size() == 0) {
            emptyView.visible(View.VISIBLE);
            recyclerView.visible(View.GONE);
        } else {
            emptyView.visible(View.GONE);
            recyclerView.visible(View.VISIBLE);
        }

        collectionAdapter = new CollectionAdapter($);
        collectionAdapter.setDataSource(items);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.toRecycleView().setLayoutManager(manager);
        recyclerView.toRecycleView().setAdapter(collectionAdapter);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_local_collection;
    }
}
