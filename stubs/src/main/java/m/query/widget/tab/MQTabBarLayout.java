// Stand-in for m.query's MQTabBarLayout (the m.query framework is not published): a tab bar
// (FlycoTabLayout CommonTabLayout) plus the container that shows the selected tab's fragment. Each
// fragment is added to the activity's support FragmentManager when its tab is first shown and is
// then shown/hidden on tab switches. Items come from setItems, or from layout attributes:
// mq_tab_titles="A|B" and mq_tab_fragments="pkg.FragmentA|pkg.FragmentB" (mq_tab_top="true" puts
// the tabs above the fragments; by default they sit at the bottom).
package m.query.widget.tab;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MQTabBarLayout extends LinearLayout {

    final FrameLayout container;
    final CommonTabLayout tabLayout;
    List<MQTabBarItem> tabItems;
    MQTabBarLayoutListener listener;
    int current = -1;

    public MQTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        tabLayout = new CommonTabLayout(context);
        String titles = null, fragments = null;
        boolean top = false;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("mq_tab_titles".equals(name)) titles = attrs.getAttributeValue(i);
            if ("mq_tab_fragments".equals(name)) fragments = attrs.getAttributeValue(i);
            if ("mq_tab_top".equals(name)) top = attrs.getAttributeBooleanValue(i, false);
        }
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density));
        if (top) addView(tabLayout, tabParams);
        addView(container, containerParams);
        if (!top) addView(tabLayout, tabParams);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (listener != null && !listener.onSelectItem(position, tabItems.get(position))) {
                    tabLayout.setCurrentTab(current);
                    return;
                }
                setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        if (titles != null && fragments != null) {
            String[] t = titles.split("\\|"), f = fragments.split("\\|");
            final List<CustomTabEntity> items = new ArrayList<>();
            try {
                for (int i = 0; i < t.length; i++) {
                    items.add(new MQTabBarItem(t[i], 0, 0, (Fragment) Class.forName(f[i].trim()).newInstance()));
                }
            } catch (Exception e) {
                throw new RuntimeException("mq_tab_fragments: " + fragments, e);
            }
            // the fragments go in once this view is in the activity's view tree
            post(() -> setItems(items));
        }
    }

    FragmentActivity activity() {
        Context c = getContext();
        while (!(c instanceof FragmentActivity)) c = ((ContextWrapper) c).getBaseContext();
        return (FragmentActivity) c;
    }

    public void setItems(List<CustomTabEntity> items) {
        FragmentTransaction transaction = activity().getSupportFragmentManager().beginTransaction();
        if (tabItems != null) {
            for (MQTabBarItem item : tabItems) {
                if (item.added) transaction.remove(item.fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        tabItems = new ArrayList<>();
        for (CustomTabEntity item : items) tabItems.add((MQTabBarItem) item);
        current = -1;
        tabLayout.setTabData(new ArrayList<>(items));
        if (listener != null) listener.onSetItems(tabItems);
        if (!tabItems.isEmpty()) setCurrentItem(0);
        if (listener != null) listener.onSetItemsFinish(tabLayout);
    }

    public List<MQTabBarItem> getTabItems() {
        return tabItems;
    }

    public void setCurrentItem(int index) {
        MQTabBarItem item = tabItems.get(index);
        if (index != current) {
            FragmentTransaction transaction = activity().getSupportFragmentManager().beginTransaction();
            if (current >= 0) transaction.hide(tabItems.get(current).fragment);
            if (item.added) {
                transaction.show(item.fragment);
            } else {
                transaction.add(container.getId(), item.fragment);
                item.added = true;
            }
            transaction.commitAllowingStateLoss();
            current = index;
        }
        tabLayout.setCurrentTab(index);
        if (listener != null) listener.onSelectedItem(index, item);
    }

    /** Items that already exist are handed to a listener set later. */
    public void setTabBarLayoutListener(MQTabBarLayoutListener listener) {
        this.listener = listener;
        if (tabItems != null) {
            listener.onSetItems(tabItems);
            listener.onSetItemsFinish(tabLayout);
        }
    }

    public static class MQTabBarItem implements CustomTabEntity {
        final String title;
        final int selectedIcon, unselectedIcon;
        final Fragment fragment;
        boolean added;

        public MQTabBarItem(String title, int selectedIcon, int unselectedIcon, Fragment fragment) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    public interface MQTabBarLayoutListener {
        boolean onSelectItem(int index, MQTabBarItem item);

        void onSelectedItem(int index, MQTabBarItem item);

        void onSetItems(List<MQTabBarItem> items);

        void onSetItemsFinish(CommonTabLayout tabLayout);
    }
}
