// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar), the status-bar styling helper:
// the fluent calls are accepted and change nothing; the activity keeps the system bars it has.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public ImmersionBar transparentBar() {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return this;
    }

    public ImmersionBar barColor(int barColor) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
