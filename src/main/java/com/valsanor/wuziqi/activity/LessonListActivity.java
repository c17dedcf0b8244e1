/*
 * Shows a titled screen whose content is a LessonListFragment. open starts it with the animated
 * transition, and onInit places the fragment in fl_main.
 */
package com.valsanor.wuziqi.activity;

import android.support.v4.app.FragmentTransaction;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.fragment.LessonListFragment;

public class LessonListActivity extends RatingBaseActivity {

    public static void open(BaseActivity baseActivity) {

        baseActivity.startActivityAnimate(LessonListActivity.class);

    }

    @Override
    protected int onLayout() {

        return R.layout.activity_lesson_list;

    }

    @Override
    protected void onInit() {

        showNavBar("精选课程", true);

        FragmentTransaction transaction = $.supportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in fl_main, so the container holds only this one.
        transaction.replace(R.id.fl_main, new LessonListFragment());
        transaction.commit();

    }

}
