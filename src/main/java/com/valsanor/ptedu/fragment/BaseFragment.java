/*
 * Abstract base for the app's fragments. onCreateElement sets the main element from the subclass's
 * onLayout id and onAnimated flag. When setMainElement reports the finished element, it passes
 * that view and this fragment to $.binder and then calls onInit. Subclasses should therefore use
 * their @MQBindElement fields only from onInit onward.
 */
package com.valsanor.ptedu.fragment;

import android.support.v4.app.FragmentActivity;

import com.valsanor.ptedu.activity.AppRatingActivity;

import m.query.fragment.MQLazyFragment;
import m.query.main.MQElement;

public abstract class BaseFragment extends MQLazyFragment {

    /**
     * Returns null when the host activity is not an AppRatingActivity, so callers assume that
     * host.
     */
    public AppRatingActivity getRatingActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppRatingActivity) {
            return (AppRatingActivity) activity;
        }
        return null;
    }

    public abstract int onLayout();

    public abstract void onInit(MQElement mq);

    public boolean onAnimated() {
        return false;
    }

    @Override
    protected void onCreateElement() {
        super.onCreateElement();
        setMainElement(onLayout(), onAnimated(), new MQLazyFragmentSetElementListener() {
            @Override
            public void onFinish(MQElement mq) {
                // Binding runs before onInit, so onInit can already read the bound fields.
                $.binder(mq.toView(), BaseFragment.this);
                onInit(mq);
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }
}
