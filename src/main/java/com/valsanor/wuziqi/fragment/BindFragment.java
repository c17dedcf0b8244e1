/*
 * Base for the app's lazily loaded fragments. It sets the main element from the subclass's
 * onLayout id and onAnimated flag. Once that element is ready, it binds the annotated fields
 * against the element's view and then calls onInit.
 */
package com.valsanor.wuziqi.fragment;

import android.support.v4.app.FragmentActivity;

import com.valsanor.wuziqi.activity.RatingBaseActivity;

import m.query.fragment.MQLazyFragment;
import m.query.main.MQElement;

public abstract class BindFragment extends MQLazyFragment {

    /**
     * Returns null when there is no activity or the activity is not a RatingBaseActivity, so
     * callers must handle null.
     */
    public RatingBaseActivity getHostActivity() {

        FragmentActivity activity = getActivity();

        if (activity instanceof RatingBaseActivity)
            return (RatingBaseActivity) activity;

        return null;
    }

    public boolean onAnimated() {
        return false;
    }

    public abstract int onLayout();

    @Override
    protected void onCreateElement() {
        super.onCreateElement();

        setMainElement(onLayout(), onAnimated(), new MQLazyFragment.MQLazyFragmentSetElementListener() {
            @Override
            public void onFinish(MQElement element) {
                // Binding runs before onInit, so subclasses can use their bound fields there.
                $.binder(element.toView(), BindFragment.this);

                onInit(element);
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

    public abstract void onInit(MQElement element);
}
