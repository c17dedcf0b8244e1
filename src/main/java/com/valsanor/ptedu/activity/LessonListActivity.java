/*
 * Shows a "精选课程" nav bar and places a new `LessonListFragment` into `fl_main`, which supplies all
 * of the lesson content. Using `replace` means each `onInit` leaves a single fragment in that
 * container.
 */
package com.valsanor.ptedu.activity;

import android.support.v4.app.FragmentTransaction;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.fragment.LessonListFragment;

public class LessonListActivity extends AppRatingActivity {

    public static void start(BaseNavActivity activity) {
        activity.startActivityAnimate(LessonListActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("精选课程", true);

        FragmentTransaction transaction = $.supportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_main, new LessonListFragment());
        transaction.commit();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_list;
    }
}
