/*
 * Shows the template tab as a two-column staggered grid, filled page by page from the article API.
 * onInit sets the nav bar, creates a refresh manager with a page size of 20 whose refresh and
 * load-more callbacks both call load, installs the grid layout and requests the first page.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.TemplateAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class TemplateFragment extends RatingPromptFragment {
    @MQBindElement(R.id.rv_main)
    GoldInfoElement templateListView;

    MQRefreshManager<TemplateAdapter> refreshManager;

    void initNav(){
        getRatingActivity().showNavBar("PPT模板",false);
        getRatingActivity().getNavBar().showShadow();
    }

    /**
     * The refresh flag only passes through to loadData or error, so the manager can tell a failed
     * refresh from a failed load-more.
     */
    void load(boolean refresh){
        ApiFactory.of($).article()
                  .getArticleList("66",-1, refreshManager.getPage(),refreshManager.getPageSize(), new ResponseCallback() {
                      @Override
                      public void onResult(ApiResponse response) {
                          if(response.isSuccess()){
                              refreshManager.loadData(refresh,response.getData(List.class));
                          }else{
                              refreshManager.error(refresh);
                          }
                      }
                  });
    }

    @Override
    public void onInit(MQElement e) {
        initNav();

        refreshManager = $.createRefreshManager(TemplateAdapter.class, templateListView, 20, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager manager) {
                load(false);
            }

            @Override
            public void onRefresh(MQRefreshManager manager) {
                load(true);
            }
        });

        // Two vertical spans, so items fill two columns whose cells can differ in height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        templateListView.toMQRecycleView().setLayoutManager(layoutManager);

        // The first request is made after the layout manager is installed on the list.
        load(true);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_muban;
    }

    /**
     * TipsFragment hides the nav bar shadow, so setting the title and shadow again here matters
     * when switching tabs.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
    }
}
