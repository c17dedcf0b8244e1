// Stand-in for XRefreshView's default footer (com.andview.refreshview fork; not served): a spinner
// and a message line shown below the content while more is loading.
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XRefreshViewFooter extends LinearLayout {

    final ProgressBar progress;
    final TextView message;

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        message = new TextView(context);
        message.setPadding(20, 0, 0, 0);
        addView(message);
        setVisibility(View.GONE);
    }

    /** Shows the footer with the given text (used for error messages from the page). */
    public void setMessage(String text) {
        progress.setVisibility(View.GONE);
        message.setText(text);
        setVisibility(View.VISIBLE);
    }

    void onStateRefreshing() {
        progress.setVisibility(View.VISIBLE);
        message.setText("正在加载...");
        setVisibility(View.VISIBLE);
    }
}
