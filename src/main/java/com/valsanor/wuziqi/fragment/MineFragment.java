/*
 * Hosts MyFragment inside the personal-center tab through the child fragment manager, placed in
 * fl_main after the nav bar is titled without a shadow. The nav bar is set again whenever the tab
 * becomes visible.
 */
package com.valsanor.wuziqi.fragment;

import android.support.v4.app.FragmentTransaction;

import com.valsanor.wuziqi.R;

import m.query.main.MQElement;

public class MineFragment extends BindFragment {

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_my;
    }

    @Override
    public void onInit(MQElement element) {

        initNav();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        MyFragment fragment = new MyFragment();

        //container 指定容器
        ft.replace(R.id.fl_main, fragment);

        ft.commit();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

    void initNav() {
        getHostActivity().showNavBar("个人中心",false);

        getHostActivity().getNavBar().hideShadow();

    }
}
