/*
 * Navigation base activity. setContentView replaces the subclass layout with a shell layout chosen
 * by which drawer fragments exist, wires the shared containers and status-bar styling in initBase,
 * and then inflates the subclass layout into the shell's container. The nav bar is created by the
 * first showNavBar call, and the title and button setters do nothing until then. Exit animations
 * come from a static default, unless an instance's animateType is set, and finish resets that
 * default to 8 each time, so a change made through setAnimateType lasts for a single exit.
 * getResources pins font scaling to 1, and confirmFinish gives subclasses a double-press-to-exit
 * helper.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.util.KeyboardLayoutWatcher;

import m.query.activity.MQActivity;
import m.query.main.MQElement;
import m.query.widget.base.MQNavBar;

public abstract class BaseNavActivity extends MQActivity {

    MQElement container;
    MQElement navBar;
    MQElement navTitleBarContainer;
    MQElement mainContainer;
    MQElement mainBox;
    MQElement mainBg;
    MQElement topAdContainer;
    MQElement drawerLayout;
    /**
     * -1 means use the static defaultAnimateType; any other value overrides it for this instance's
     * exit animation.
     */
    int animateType = -1;

    /**
     * Static, so it is shared by all instances: a change made by one activity affects the next
     * start or finish of any of them.
     */
    static int defaultAnimateType = 8;

    private int getCurrentAnimateType() {
        if (animateType == -1) {
            return defaultAnimateType;
        }
        return animateType;
    }

    public static void restoreAnimateType() {
        setAnimateType(8);
    }

    public static void setAnimateType(int type) {
        defaultAnimateType = type;
    }

    /**
     * Needs two presses within 2000 ms. The first press, or any press more than 2 s after the last
     * recorded one, only shows a toast and records the time. For example, presses at 0 ms and 1500
     * ms exit, while presses at 0 ms and 2500 ms only re-arm.
     */
    public void confirmFinish(){
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            $.toast("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }else{
            finish();
        }
    }

    @Override
    public void finish() {
        // The animation is set before super.finish so it applies to this exit, and the default is
        // restored only afterwards, so the value chosen through setAnimateType is used up here.
        $.activityAnimateType(getCurrentAnimateType(), true);
        super.finish();
        BaseNavActivity.restoreAnimateType();
    }

    protected ImmersionBar immersionBar;

    public Fragment getLeftFragment(){
        return null;
    }

    public MQNavBar getNavBar(){
        return navBar.toNavBar();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Forces a font scale of 1 so the system font-size setting does not change layouts. On API
        // 17+ a configuration context supplies the resources and scaledDensity is set back to
        // density; older versions update the existing resources in place.
        if (config.fontScale != 1){ //非默认值
            config.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                res = createConfigurationContext(config)
                        .getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }

    public Fragment getRightFragment(){
        return null;
    }


    /**
     * Called from setContentView right after the shell layout is set; drawer fragments are
     * installed only when drawerLayout was found.
     */
    void initBase(){
        container = $.element(R.id.container);
        navTitleBarContainer = $.element(R.id.navTitleBarContainer);
        mainContainer = $.element(R.id.mainContainer);
        mainBox = $.element(R.id.ll_main_box);
        mainBg = $.element(R.id.ll_main_bg);
        topAdContainer = $.element(R.id.topAdContainer);
        drawerLayout = $.element(R.id.drawer_main_layout);



        // Immersive mode gives transparent bars with dark status text, keyboard handling on
        // mainBox and a black background behind it; otherwise API 23+ gets a light status bar so
        // its icons draw dark.
        if (isImmerseStatus()) {
            KeyboardLayoutWatcher.attach(mainBox.toView());
            mainBg.toView().setBackgroundColor($.util().color().parse("#000"));
            immersionBar =  ImmersionBar.with(this).transparentBar();
            immersionBar.keyboardEnable(true);
            immersionBar.statusBarDarkFont(true);
            immersionBar.init();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        if(drawerLayout != null){
            Fragment left = getLeftFragment();
            // One transaction places whichever drawer fragments are returned, and it is committed
            // even when neither exists.
            android.support.v4.app.FragmentTransaction tr = $.supportFragmentManager().beginTransaction();
            if(left != null)
                tr.replace(R.id.left_drawer,left);

            Fragment right = getRightFragment();
            if(right != null)
                tr.replace(R.id.right_drawer,right);

            tr.commit();
        }
    }

    public boolean isImmerseStatus(){
        return true;
    }

    boolean navBarShown = false;

    /**
     * Creates the nav bar and appends it to navTitleBarContainer; showNavBar guards it with
     * navBarShown so it runs only once.
     */
    void loadNavBar(int resColor){
        navBar = $.element(new MQNavBar(this));
        navTitleBarContainer.add(navBar);
        navBar.toNavBar().setBackgroundResource(resColor);
        navBar.toNavBar().setTitleColorRes(R.color.statusBarTextColorDark);
        navBar.toNavBar().setRightTextColorRes(R.color.statusBarTextColorDark);
        navBar.toNavBar().showStatus();
    }

    public void showNavBar(){
        if (!navBarShown) {
            loadNavBar(R.color.colorPrimary);
            navBarShown = true;
        }
        navBar.visible(View.VISIBLE);
    }

    public void setNavBarTitle(String text){
        // This setter and the button setters below are no-ops until showNavBar has created the
        // bar.
        if (navBarShown) {
            navBar.toNavBar().setTitle(text);
        }
    }

    public void showNavBar(String title){
        showNavBar();
        setNavBarTitle(title);
    }

    public void showNavBar(String title, boolean back){
        showNavBar();
        setNavBarTitle(title);
        if (back) {
            showNavBarBack();
        }

        // The status area inside the nav bar is shown only in immersive mode, where the bar sits
        // under a transparent status bar.
        if (! isImmerseStatus()) {
            getNavBar().hideStatus();
        }else{
            getNavBar().showStatus();
        }
    }

    public void showNavBarBack(){
        if (navBarShown) {
            navBar.toNavBar().setLeftIcon(R.mipmap.nav_icon_back_dark);
            navBar.toNavBar().setLeftIconClickListener(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement mqElement) {
                    finish();
                }
            });
        }
    }

    public void showNavBarLeftButton(int res,  MQElement.MQOnClickListener listener){
        if (navBarShown) {
            navBar.toNavBar().setLeftIcon(res);
            navBar.toNavBar().setLeftIconClickListener(listener);
        }
    }

    public void showNavBarRightButton(int res, MQElement.MQOnClickListener listener){
        if (navBarShown) {
            navBar.toNavBar().setRightIcon(res);
            navBar.toNavBar().setRightIconClickListener(listener);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The shell layout depends on the drawer fragments: none gives the normal layout, only
        // left or only right gives the matching one-sided sliding layout, and both give the
        // two-sided one.
        int idx = R.layout.activity_navigation_normal;
        if(getLeftFragment() == null && getRightFragment() != null)
            idx = R.layout.activity_navigation_sliding_right;
        else if(getLeftFragment() != null && getRightFragment() == null)
            idx = R.layout.activity_navigation_sliding_left;
        else if(getLeftFragment() != null && getRightFragment() != null)
            idx = R.layout.activity_navigation_sliding;

        super.setContentView(idx);
        initBase();

        // The subclass layout is inflated only after initBase has located the container it goes
        // into.
        $.layoutInflateResId(layoutResID, container.toView(ViewGroup.class));
    }

    public void startActivityAnimate(Intent intent){
        // Starts read the static default directly, so an instance's animateType has no effect
        // here.
        $.startActivity(intent, defaultAnimateType);
    }

    public void startActivityAnimate(Class<?> clazz){
        $.startActivity(clazz, defaultAnimateType);
    }

    private long lastBackTime = 0L;

}
