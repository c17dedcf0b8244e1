/*
 * Top-level tab screen for article categories. onInit builds the article service, starts
 * loadCategorys and sets up the navigation bar. When the category request succeeds, each category
 * gets a title and a CategoryListFragment keyed by its id. The pager receives those fragments and
 * titles starting at page 0, and the SlidingTabLayout is then attached to that pager. Because the
 * class extends RatingPromptFragment, each onUserVisible first triggers the rating prompt and then
 * resets the nav bar.
 */
package com.valsanor.ptedu.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.ArticleService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Category;

import java.util.ArrayList;
import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.base.MQFragmentScrollable;

public class CategoryFragment extends RatingPromptFragment {

    @MQBindElement(R.id.tl_main)
    GoldInfoElement tabLayout;

    @MQBindElement(R.id.vp_main)
    GoldInfoElement viewPager;

    ArticleService apiService;

    private List<Category> categories;

    private List<Fragment> fragments = new ArrayList<>();

    void initNav() {
        getRatingActivity().showNavBar("PS做图教程", false);
        getRatingActivity().getNavBar().hideShadow();
    }

    void loadCategorys() {
        $.openLoading();
        // Requests the categories under the fixed id 27. closeLoading runs before the success
        // check, so it also runs on failure, where the response message is toasted.
        apiService.getCategories(27, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (response.isSuccess()) {
                    categories = response.getData(List.class);
                    List<String> titles = new ArrayList<>();
                    for (Category category : categories) {
                        titles.add(category.getName());
                        // Titles and fragments are added in the same loop, so index i of each list
                        // refers to the same category.
                        fragments.add(CategoryListFragment.newInstance(category.getId()));
                    }
                    viewPager.toView(MQFragmentScrollable.class).setFragments(fragments, titles, 0);
                    tabLayout.toView(SlidingTabLayout.class).setViewPager(viewPager.toView(ViewPager.class));
                } else {
                    $.toast(response.getMessage());
                }
            }
        });
    }

    @Override
    public void onInit(MQElement mq) {
        apiService = ApiFactory.of($).article();
        loadCategorys();
        initNav();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_category;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }
}
