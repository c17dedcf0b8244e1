/*
 * Base for the app's activities: it wraps every layout in a navigation shell, sets up the status
 * bar and optional drawer fragments, fixes the font scale, and manages the nav bar and transition
 * animations. setContentView is the entry point. It picks a shell layout from the drawer fragments
 * a subclass supplies, calls initBase to look up the shell's elements and style the status bar,
 * then inflates the subclass layout into the shell's container. The nav bar is created lazily on
 * the first showNavBar call, and the title and button setters do nothing until then. The
 * transition type is a static default shared by all activities and reset after each finish.
 */
package com.valsanor.wuziqi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.common.utils.StatusBarHelper;

import m.query.activity.MQActivity;
import m.query.main.MQElement;
import m.query.widget.base.MQNavBar;

/**
 *
 * 全局基础Activity
 *
 */
public abstract class BaseActivity extends MQActivity {

    /**
     * Time of the last back press that showed the exit hint; starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * These shell elements are looked up in initBase; the fragment transaction later runs only
     * when drawerLayout is present.
     */
    MQElement navTitleBarContainer;

    MQElement container;

    MQElement navBar;

    MQElement topAdContainer;

    MQElement mainContainer;

    MQElement mainBox;

    MQElement mainBg;

    MQElement drawerLayout;

    protected ImmersionBar immersionBar;

    /**
     * Shared by all instances; setAnimateType changes it for the next start and finish, and
     * restoreAnimateType sets it back to 8.
     */
    static int defaultAnimateType = 8;

    /**
     * A value of -1 means fall back to the shared defaultAnimateType.
     */
    int animateType = -1;

    boolean navBarShown = false;

    /**
     * 使用获取当前默认动画类型
     *
     * @return int
     */
    private int getCurrentAnimateType() {
        return (animateType == -1) ? defaultAnimateType : animateType;
    }

    public static void restoreAnimateType() {
        defaultAnimateType = 8;
    }

    public static void setAnimateType(int animateType) {
        defaultAnimateType = animateType;
    }

    /**
     * Uses the shared static default, not this instance's animateType.
     */
    public void startActivityAnimate(Intent intent) {
        $.startActivity(intent, defaultAnimateType);
    }

    /**
     * Example: a press at t=0 shows the hint and records the time; a press at t=1500 ms finishes;
     * a press at t=2500 ms shows the hint again and updates the time.
     */
    public void confirmFinish() {

        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            $.toast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
            return;
        } else {
            finish();
        }

    }

    public void startActivityAnimate(Class<?> clazz) {
        $.startActivity(clazz, defaultAnimateType);
    }

    /**
     * The closing animation is applied before super.finish; the shared default is then reset to 8,
     * so a one-off setAnimateType lasts only until the next finish of any activity.
     */
    @Override
    public void finish() {
        $.activityAnimateType(
                getCurrentAnimateType(),
                true
        );
        super.finish();
        restoreAnimateType();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 固定字体缩放比例，不跟随系统设置
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            // On API 17 and later a configuration context supplies resources at scale 1, and
            // scaledDensity is set to density times 1 so sp equals dp; older versions update the
            // existing resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                dm.scaledDensity = dm.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, dm);
            }
        }
        return resources;
    }

    /**
     * Must run after the shell layout is set, because every id looked up here belongs to the shell
     * layouts chosen in setContentView.
     */
    void initBase() {
        container = $.element(R.id.container);
        navTitleBarContainer = $.element(R.id.navTitleBarContainer);
        mainContainer = $.element(R.id.mainContainer);
        mainBox = $.element(R.id.ll_main_box);

        mainBg = $.element(R.id.ll_main_bg);

        topAdContainer = $.element(R.id.topAdContainer);


        drawerLayout = $.element(R.id.drawer_main_layout);

        // Always true here unless a subclass overrides isImmerseStatus.
        if (isImmerseStatus()) {
            // 沉浸式状态栏
            StatusBarHelper.adjustStatusBar(mainBox.toView());
            mainBg.toView().setBackgroundColor($.util().color().parse("#000"));
            immersionBar = ImmersionBar.with(this)
                    .transparentBar()
                    .keyboardEnable(true);
            immersionBar.statusBarDarkFont(true);
            immersionBar.init();

            // 4.4+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                );
            }

        } else {

            // 6.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = this.getWindow();
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
            }

        }

        // Drawer fragments are installed only when the shell contains the drawer element.
        if (drawerLayout != null) {

            Fragment leftFragment = getLeftFragment(),
                    rightFragment = getRightFragment();

            android.support.v4.app.FragmentTransaction transaction =
                    $.supportFragmentManager().beginTransaction();

            // 初始化菜单
            if (leftFragment != null) {
                transaction.replace(R.id.left_drawer, leftFragment);
            }

            // 初始化右侧菜单
            if (rightFragment != null) {
                transaction.replace(R.id.right_drawer, rightFragment);
            }

            // commit() schedules the transaction, so the drawer fragments attach after
            // setContentView returns.
            transaction.commit();

        }

    }

    /**
     * A subclass that returns false gets dark status-bar icons on 6.0 and later, and
     * showNavBar(title, back) hides the nav bar's status area.
     */
    public boolean isImmerseStatus() {
        return true;
    }

    /**
     * Returning a fragment from either getter switches setContentView to a drawer shell; both
     * getters are called in setContentView and again in initBase, so the two calls must agree on
     * null versus non-null.
     */
    public Fragment getLeftFragment() {
        return null;
    }

    public Fragment getRightFragment() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {

        boolean leftFragment = getLeftFragment() != null,
                rightFragment = getRightFragment() != null;

        int layoutRes;

        // Example: left null and right present gives the right-sliding shell; both present gives
        // the two-sided shell; neither gives the normal shell.
        if (!leftFragment && rightFragment) {
            layoutRes = R.layout.activity_navigation_sliding_right;
        } else if (leftFragment && !rightFragment) {
            layoutRes = R.layout.activity_navigation_sliding_left;
        } else if (leftFragment && rightFragment) {
            layoutRes = R.layout.activity_navigation_sliding;
        } else {
            layoutRes = R.layout.activity_navigation_normal;
        }

        super.setContentView(layoutRes);

        // initBase must run after the shell is set and before the subclass layout is inflated into
        // container.
        initBase();

        $.layoutInflateResId(
                layoutResID,
                container.toView(ViewGroup.class)
        );

    }

    /**
     * 设置导航栏标题
     *
     * @param title String
     */
    public void setNavBarTitle(String title) {
        // navBar is null before the first showNavBar, so this guard makes earlier calls do
        // nothing.
        if (navBarShown) {
            navBar.toNavBar().setTitle(title);
        }
    }

    /**
     * Creates a new nav bar and appends it to the title container; navBarShown in showNavBar
     * ensures this runs once per activity.
     */
    void loadNavBar(int colorId) {

        navBar = $.element(new MQNavBar(this));

        navTitleBarContainer.add(navBar);

        navBar.toNavBar().setBackgroundResource(colorId);

        navBar.toNavBar().setTitleColorRes(R.color.statusBarTextColorDark);

        navBar.toNavBar().setRightTextColorRes(R.color.statusBarTextColorDark);

        // 状态栏
        navBar.toNavBar().showStatus();
    }

    /**
     * 显示导航栏
     */
    public void showNavBar() {

        if (!navBarShown) {
            loadNavBar(R.color.colorPrimary);
            navBarShown = true;
        }

        // Runs on every call, so showNavBar also re-shows a bar that was hidden.
        navBar.visible(View.VISIBLE);

    }

    /**
     * 显示导航栏
     *
     * @param title String
     */
    public void showNavBar(String title) {

        this.showNavBar();

        this.setNavBarTitle(title);

    }

    /**
     * 显示导航栏
     *
     * @param title String
     * @param back boolean
     */
    public void showNavBar(String title, boolean back) {
        this.showNavBar();
        this.setNavBarTitle(title);

        if (back) {
            showNavBarBack();
        }

        // The bar's status area follows isImmerseStatus and overrides the showStatus call in
        // loadNavBar.
        if (!isImmerseStatus()) {
            getNavBar().hideStatus();
        } else {
            getNavBar().showStatus();
        }

    }

    /**
     * 显示返回按钮
     */
    public void showNavBarBack() {

        // Does nothing before the bar exists; showNavBar(title, true) calls it only after the bar
        // is created.
        if (navBarShown) {

            navBar.toNavBar().setLeftIcon(R.mipmap.nav_icon_back_dark);
            navBar.toNavBar().setLeftIconClickListener(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement self) {
                    finish();
                }
            });

        }

    }

    /**
     * 显示导航栏左侧按键
     *
     * @param res int 图片资源ID
     * @param listener MQOnClickListener
     */
    public void showNavBarLeftButton(int res, final MQElement.MQOnClickListener listener) {

        if (navBarShown) {

            navBar.toNavBar().setLeftIcon(res);
            navBar.toNavBar().setLeftIconClickListener(listener);

        }

    }

    /**
     * 显示导航栏右侧按键
     *
     * @param res int
     * @param listener MQOnClickListener
     */
    public void showNavBarRightButton(int res, final MQElement.MQOnClickListener listener) {

        if (navBarShown) {

            navBar.toNavBar().setRightIcon(res);
            navBar.toNavBar().setRightIconClickListener(listener);

        }

    }

    /**
     * 获取导航栏对象
     *
     * @return MQNavBar
     */
    public MQNavBar getNavBar() {
        // navBar is still null before any showNavBar call, so calling this earlier throws
        // NullPointerException.
        return navBar.toNavBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // immersionBar is created only on the immersive path in initBase.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
