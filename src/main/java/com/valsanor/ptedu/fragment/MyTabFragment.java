/*
 * The "my" tab. It sets the shared nav bar's title and hides its shadow, then places MyFragment
 * into the fl_main container. The nav setup is applied again each time the tab becomes visible, so
 * the title and shadow are restored after other tabs have changed them.
 */
package com.valsanor.ptedu.fragment;

import android.support.v4.app.FragmentTransaction;

import com.valsanor.ptedu.R;

import m.query.main.MQElement;

public class MyTabFragment extends RatingPromptFragment {

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_my;
    }

    void initNav(){
        getRatingActivity().showNavBar("个人中心",false);
        getRatingActivity().getNavBar().hideShadow();
    }

    @Override
    public void onInit(MQElement $) {
        initNav();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_main,new MyFragment());
        transaction.commit();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
    }

}
