/*
 * Asks the host rating activity for the app-store rating prompt on each onUserVisible call.
 */
package com.valsanor.ptedu.fragment;

/**
 * 用户切换到弹出评分提示
 */
public abstract class RatingPromptFragment extends BaseFragment {
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        getRatingActivity().confirmGoAppStoreRating();
    }
}
