/*
 * Asks the host activity for a store rating on each onUserVisible call.
 */
package com.valsanor.wuziqi.fragment;

public abstract class RatingFragment extends BindFragment {


    @Override
    public void onUserVisible() {
        super.onUserVisible();

        getHostActivity().confirmGoAppStoreRating();
    }
}
