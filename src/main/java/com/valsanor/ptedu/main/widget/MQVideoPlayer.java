/*
 * Extends the JzvdStd video player with three additions: a playback-speed picker whose choice is
 * saved, previous and next buttons that appear when a video finishes, and a back button that
 * either leaves full screen or finishes the host activity. init binds the extra views and reads
 * the saved speed through MQManager. onStatePlaying reapplies that speed and hides the switch
 * buttons, and updateStartImage shows them again on completion according to hasPrevious and
 * hasNext. The host sets those flags and a SwitchPlayListener, which receives the button clicks.
 */
package com.valsanor.ptedu.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.BaseNavActivity;

import m.query.main.MQManager;

public class MQVideoPlayer extends JzvdStd {

    /**
     * Its visibility follows the start button in setAllControlsVisiblity, so the previous and next
     * buttons inside it appear and disappear along with the central start button.
     */
    LinearLayout centerActionBox;
    LinearLayout previousButton, nextButton;
    TextView speedTextView;
    PopupWindow speedPopup;

    MQManager mqManager;
    SwitchPlayListener switchListener;
    /**
     * Both default to false, so on completion the switch buttons stay hidden until the host sets
     * them.
     */
    boolean hasPrevious = false, hasNext = false;
    /**
     * Popup items carry their index in this array as a view tag, and the item click maps the tag
     * back to an entry, so order and length must stay as they are.
     */
    String[] speedOptions = {"0.7", "1.0", "1.2", "1.5", "2.0"};
    /**
     * Speed as text, for example "1.5". It is read from the saved property in init, written by a
     * popup item click, and parsed in onStatePlaying. On versions below M it can stay blank, and
     * the blank check in onStatePlaying then skips it.
     */
    String speed;

    public MQVideoPlayer(Context context) {
        super(context);
    }

    public MQVideoPlayer(Context context, AttributeSet attrs) {

        super(context, attrs);
    }


    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isHasPrevious() {
        return hasPrevious;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        // Reapplies the chosen speed every time playback enters the playing state, so a speed
        // picked while paused takes effect on resume. The version check repeats the one in init,
        // which hides the speed label below M.
        if (mqManager.util().str().isNotBlank(speed)) {
            float val = Float.parseFloat(speed);
            if (val > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaInterface.setSpeed(val);
            }
        }

        // Previous and next are hidden once playback starts. Only the STATE_AUTO_COMPLETE branch
        // of updateStartImage shows them again.
        previousButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // Replaces the parent's visibility update so that centerActionBox gets the same visibility
        // as startBtn.
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        centerActionBox.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPrevious(boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public void setOnSwitchPlayListener(SwitchPlayListener switchPlayListener) {
        this.switchListener = switchPlayListener;
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // The back button stays visible in the normal screen, where it finishes the BaseNavActivity.
        backButton.setVisibility(VISIBLE);
    }

    @Override
    public void updateStartImage() {
        // Only the auto-complete branch changes the switch buttons. The final branch changes the
        // icon but leaves the start button's visibility as it was.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.mq_video_player_click_pause_selector);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
            if (isHasNext()) {
                nextButton.setVisibility(VISIBLE);
            } else {
                nextButton.setVisibility(GONE);
            }
            if (isHasPrevious()) {
                previousButton.setVisibility(VISIBLE);
            } else {
                previousButton.setVisibility(GONE);
            }
        } else {
            startButton.setImageResource(R.drawable.mq_video_player_click_play_selector);
            replayTextView.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_mq_video_player;
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout from getLayoutId, so the findViewById calls below only
        // work after it. mqManager must exist before the saved speed is read.
        super.init(context);

        mqManager = new MQManager(context);

        speedTextView = findViewById(R.id.tv_speed);
        previousButton = findViewById(R.id.ll_play_previous);
        nextButton = findViewById(R.id.ll_play_next);
        centerActionBox = findViewById(R.id.ll_center_action_box);

        // Same key the item click writes to, so the selection carries over to later player
        // instances.
        speed = mqManager.prop("mq_video_player_speed", String.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Falls back to "1.0" when nothing is saved, so the label and the highlighted item
            // match normal speed.
            if (mqManager.util().str().isBlank(speed)) {
                speed = "1.0";
            }
            speedTextView.setText(speed + "X");
            speedTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the controls from auto-hiding while the popup is open. The item click
                    // restarts the timer.
                    cancelDismissControlViewTimer();
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout openLayout = (LinearLayout) inflater.inflate(R.layout.view_mq_video_player_speed, null);
                    // Each click on the label inflates a new list and a new PopupWindow, and
                    // speedPopup points at the latest one. Dismissing it therefore closes the
                    // popup currently shown.
                    View.OnClickListener itemClick = v1 -> {
                        startDismissControlViewTimer();
                        // The tag was set from the loop index, so this unboxes to 0 through 4.
                        int idx = (int) v1.getTag();
                        speed = speedOptions[idx];
                        speedTextView.setText(speed + "X");
                        mqManager.prop("mq_video_player_speed", speed);
                        if (speedPopup != null) {
                            speedPopup.dismiss();
                        }
                        // only apply the speed right away while playing
                        if (state == STATE_PLAYING) {
                            float val = Float.parseFloat(speed);
                            mediaInterface.setSpeed(val);
                        }
                    };

                    for (int i = 0; i < speedOptions.length; i++) {
                        TextView openitem = (TextView) (View.inflate(getContext(), R.layout.view_mq_video_player_speed_item, null));
                        openitem.setText(speedOptions[i] + "X");
                        openitem.setTag(i);
                        openLayout.addView(openitem, i);
                        openitem.setOnClickListener(itemClick);
                        // Marks the current speed by comparing strings. A saved value that is not
                        // one of the options highlights no item.
                        if (speedOptions[i].equals(speed)) {
                            openitem.setTextColor(Color.parseColor("#fff85959"));
                        }
                    }

                    speedPopup = new PopupWindow(openLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    speedPopup.setContentView(openLayout);
                    speedPopup.showAsDropDown(speedTextView);
                    // Measured after showing so the offsets can use the popup's size. Outside the
                    // normal screen the offsets are a third of the label's size, for example 30
                    // and 15 for a 90 by 45 label.
                    openLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int xoff = (speedTextView.getMeasuredWidth() / 3);
                    int yoff = (speedTextView.getMeasuredHeight() / 3);
                    // In the normal screen, the popup is lifted by its own height plus the anchor's
                    // height plus a 5 unit gap, so it sits above the speed label. For example, 300
                    // + 45 + 15 gives -360.
                    if (screen == SCREEN_NORMAL) {
                        yoff = openLayout.getMeasuredHeight() + speedTextView.getMeasuredHeight() + mqManager.px(5.0f);
                    }
                    // Width is twice the measured list width, and height is its measured height.
                    speedPopup.update(speedTextView, -xoff, -yoff, Math.round(openLayout.getMeasuredWidth() * 2), openLayout.getMeasuredHeight());
                }
            });
            speedTextView.setVisibility(VISIBLE);
        } else {
            speedTextView.setVisibility(GONE);
        }

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen, back goes to Jzvd.backPress instead of closing the activity.
                if (screen == SCREEN_FULLSCREEN) {
                    Jzvd.backPress();
                } else {
                    if (context instanceof BaseNavActivity) {
                        ((BaseNavActivity) context).finish();
                    }
                }
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener is set. The host decides what previous and
                // next mean.
                if (MQVideoPlayer.this.switchListener != null) {
                    MQVideoPlayer.this.switchListener.onPlayPrevious();
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MQVideoPlayer.this.switchListener != null) {
                    MQVideoPlayer.this.switchListener.onPlayNext();
                }
            }
        });


    }

    /**
     * 切换播放监听
     */
    public interface SwitchPlayListener {

        /** 上一个 */
        void onPlayPrevious();

        /** 下一个 */
        void onPlayNext();
    }
}
