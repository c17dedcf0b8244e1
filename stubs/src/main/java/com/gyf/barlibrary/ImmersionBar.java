// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar), the status-bar styling helper:
// init() lets the activity draw under the status and navigation bars, colours them (transparent,
// or the barColor resource), sets dark status-bar text when asked, and with keyboardEnable resizes
// the window for the soft keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private boolean transparent, keyboard, darkFont;
    private int barColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboard = enable;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar barColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        int color = transparent || barColor == 0 ? Color.TRANSPARENT : activity.getResources().getColor(barColor);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | (darkFont ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        if (keyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** The real one drops the bar settings it keeps per activity; this one keeps none. */
    public void destroy() {
    }
}
