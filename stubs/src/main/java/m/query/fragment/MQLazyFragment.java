// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// a support Fragment whose content is set by setMainElement from onCreateElement(), with lazy
// visibility hooks: onFirstUserVisible the first time it is shown, onUserVisible on every later
// showing (tab re-selected, pager page, return from another activity), onUserInvisible when hidden.
package m.query.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import m.query.main.MQElement;
import m.query.main.MQManager;

public abstract class MQLazyFragment extends Fragment {

    public interface MQLazyFragmentSetElementListener {
        void onFinish(MQElement element);
    }

    protected MQManager $;

    FrameLayout box;
    boolean shown, firstShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        box = new FrameLayout(getActivity());
        $ = new MQElement(box);
        onCreateElement();
        return box;
    }

    protected void onCreateElement() {
    }

    protected void setMainElement(int layoutId, boolean animated, MQLazyFragmentSetElementListener l) {
        box.removeAllViews();
        $.layoutInflateResId(layoutId, box);
        l.onFinish($.element(box.getChildAt(0)));
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    void updateVisible() {
        Fragment parent = getParentFragment();
        boolean now = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof MQLazyFragment) || ((MQLazyFragment) parent).shown);
        if (now == shown) {
            return;
        }
        shown = now;
        if (now && firstShown) {
            firstShown = false;
            onFirstUserVisible();
        } else if (now) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof MQLazyFragment) {
                    ((MQLazyFragment) child).updateVisible();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }
}
