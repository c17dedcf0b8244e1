// Stand-in for m.query's MQNavBar (the m.query framework is not published): the title bar built in
// code: a status-bar spacer, then left icon, centred title, right icon or right text, and an
// optional shadow line underneath.
package m.query.widget.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m.query.main.MQElement;

public class MQNavBar extends LinearLayout {

    final View status, shadow;
    final ImageView leftIcon, rightIcon;
    final TextView title, rightText;

    public MQNavBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int barHeight = dp(48);
        status = new View(context);
        int statusId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, statusId > 0 ? getResources().getDimensionPixelSize(statusId) : dp(24)));
        status.setVisibility(GONE);

        RelativeLayout bar = new RelativeLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        leftIcon = new ImageView(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        leftIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barHeight, barHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(leftIcon, lp);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine(true);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, lp);

        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon.setVisibility(GONE);
        lp = new RelativeLayout.LayoutParams(barHeight, barHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(rightIcon, lp);

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(dp(12), 0, dp(12), 0);
        rightText.setVisibility(GONE);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(rightText, lp);

        shadow = new View(context);
        shadow.setBackgroundColor(0xFFE0E0E0);
        shadow.setVisibility(GONE);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    static View.OnClickListener click(final MQElement.MQOnClickListener listener) {
        return v -> listener.onClick(new MQElement(v));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColorRes(int colorRes) {
        title.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextColorRes(int colorRes) {
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    public void showStatus() {
        status.setVisibility(VISIBLE);
    }

    public void hideStatus() {
        status.setVisibility(GONE);
    }

    public void showShadow() {
        shadow.setVisibility(VISIBLE);
    }

    public void hideShadow() {
        shadow.setVisibility(GONE);
    }

    public void setLeftIcon(int drawableRes) {
        leftIcon.setImageResource(drawableRes);
        leftIcon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void setLeftIconClickListener(MQElement.MQOnClickListener listener) {
        leftIcon.setOnClickListener(click(listener));
    }

    public void setRightIcon(int drawableRes) {
        rightIcon.setImageResource(drawableRes);
        rightIcon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void setRightIconClickListener(MQElement.MQOnClickListener listener) {
        rightIcon.setOnClickListener(click(listener));
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextClickListener(MQElement.MQOnClickListener listener) {
        rightText.setOnClickListener(click(listener));
    }
}
