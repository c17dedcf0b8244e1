// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout 2.1.x; not served): a row of
// tappable tabs, each an icon over a title, with selected and unselected icons.
package com.flyco.tablayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    static final int SELECTED_COLOR = 0xFF333333, UNSELECTED_COLOR = 0xFF999999;

    ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    OnTabSelectListener listener;
    int currentTab;

    public CommonTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Unlike FlycoTabLayout, which throws IllegalStateException for a null or empty list, this
     * stub accepts an empty list and shows no tabs. It also draws no indicator under the selected
     * tab.
     */
    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabs = data;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(data.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(title);
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentTab(Math.min(currentTab, Math.max(0, data.size() - 1)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity entity = tabs.get(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            int res = i == index ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            icon.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
            if (res != 0) icon.setImageResource(res);
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}
