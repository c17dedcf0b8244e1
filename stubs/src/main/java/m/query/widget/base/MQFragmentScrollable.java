// Stand-in for m.query's MQFragmentScrollable (the m.query framework is not published): a support
// ViewPager showing a list of fragments with page titles. The pages go into the child
// FragmentManager of the fragment whose view holds this pager, or the activity's when none does.
package m.query.widget.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import java.util.List;

public class MQFragmentScrollable extends ViewPager {

    public MQFragmentScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragments(final List<Fragment> fragments, final List<String> titles, int currentIndex) {
        if (getId() == View.NO_ID) setId(View.generateViewId());
        Context c = getContext();
        while (!(c instanceof FragmentActivity)) c = ((ContextWrapper) c).getBaseContext();
        FragmentManager fm = ((FragmentActivity) c).getSupportFragmentManager();
        Fragment host = host(fm.getFragments());
        setAdapter(new FragmentPagerAdapter(host != null ? host.getChildFragmentManager() : fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        setCurrentItem(currentIndex);
    }

    /** The innermost fragment whose view contains this pager. */
    Fragment host(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f == null || f.getView() == null) continue;
            for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                if (p == f.getView()) {
                    Fragment inner = host(f.getChildFragmentManager().getFragments());
                    return inner != null ? inner : f;
                }
            }
        }
        return null;
    }
}
