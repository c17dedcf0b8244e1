/*
 * Shows the resource-download tab. A CategoryListFragment, built from the integer parsed from
 * "132", is placed in fl_main. The nav bar is then titled with a shadow and a right icon of 0, and
 * set again whenever the tab is shown.
 */
package com.valsanor.wuziqi.fragment;

import com.valsanor.wuziqi.R;

import m.query.main.MQElement;

public class ResourceFragment extends BindFragment {

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_resource_v1;
    }

    @Override
    public void onInit(MQElement element) {

        $.replaceFragment(R.id.fl_main,
                CategoryListFragment.newInstance(Integer.parseInt("132")));

        initNav();
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

    void initNav() {
        getHostActivity().showNavBar("资源下载",false);

        getHostActivity().getNavBar().showShadow();

        getHostActivity().getNavBar().setRightIcon(0);
    }
}
