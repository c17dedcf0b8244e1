/*
 * Resource tab listing articles from the article service in a recycler view. Each load builds a
 * new adapter and layout manager from the returned list. A failed load leaves the current list
 * unchanged.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.adapter.ResourceAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class ResourceFragment extends RatingPromptFragment {

    @MQBindElement(R.id.rv_main)
    GoldInfoElement recyclerView;
    ResourceAdapter adapter;

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_resource;
    }

    void initNav(){
        getRatingActivity().showNavBar("PPT资源",false);
        getRatingActivity().getNavBar().showShadow();
    }

    void load(){
        ApiFactory.of($).article()
                .getArticleList("65", -1, 1, 100, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if (response.isSuccess()) {
                            // The adapter is replaced on every successful load rather than
                            // updated.
                            adapter = new ResourceAdapter($);
                            adapter.setDataSource(response.getData(List.class));
                            recyclerView.toMQRecycleView().setLayoutManager(new LinearLayoutManager($.getContext()));
                            recyclerView.toMQRecycleView().setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    public void onInit(MQElement $) {
        load();
        initNav();
    }

    /**
     * Besides resetting the title and shadow, this reloads the list each time the tab becomes
     * visible.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
        //加载数据
        load();
    }

}
