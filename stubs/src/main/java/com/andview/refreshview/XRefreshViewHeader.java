// Stand-in for XRefreshView's default header (com.andview.refreshview, a fork of huxq17/XRefreshView;
// not served): a spinner and a message line shown while the content is pulled down.
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XRefreshViewHeader extends LinearLayout {

    final ProgressBar progress;
    final TextView message;

    public XRefreshViewHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        message = new TextView(context);
        message.setPadding(20, 0, 0, 0);
        addView(message);
        onStateNormal();
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    void onStateNormal() {
        progress.setVisibility(View.GONE);
        message.setText("下拉刷新");
    }

    void onStateReady() {
        message.setText("松开刷新");
    }

    void onStateRefreshing() {
        progress.setVisibility(View.VISIBLE);
        message.setText("正在刷新...");
    }
}
