/*
 * Sets up the home tab screen: a nav bar with a history button, and a tab bar whose items are
 * built only after the app config finishes loading. The config result picks the second tab,
 * templates on failure or in review mode and resources otherwise. When the config loads and ads
 * are enabled, the screen checks two system permissions and, if either is missing, shows an alert
 * whose button requests them. showJiqiao depends on the tab order fixed in the config callback.
 */
package com.valsanor.ptedu.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.fragment.CategoryFragment;
import com.valsanor.ptedu.fragment.HomeFragment;
import com.valsanor.ptedu.fragment.MyTabFragment;
import com.valsanor.ptedu.fragment.ResourceFragment;
import com.valsanor.ptedu.fragment.TemplateFragment;
import com.valsanor.ptedu.fragment.TipsFragment;

import java.util.ArrayList;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

public class MainActivity extends AppRatingActivity {

    @MQBindElement(R.id.tab_bar_main)
    GoldInfoElement tabBar;

    @Override
    protected int onLayout() {
        return (R.layout.activity_main_tab);
    }

    @Override
    protected void onInit() {
        showNavBar($.stringResId(R.string.home_title));

       showNavBarRightButton(R.mipmap.nav_icon_history_dark, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The event id and label are sent to analytics before the history screen opens.
                ApiFactory.of($).analytics().onEvent("11", "点击首页观看历史");
                PlayHistoryActivity.start($.getActivity(BaseNavActivity.class));
            }
        });
       setPressBackReviewFinishApp(true);

        // Every tab is created inside this callback, so the tab bar has no items until the config
        // result arrives, whether it succeeded or failed.
        ApiFactory.of($).appInfo().loadConfig(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {

                // The order of items fixes the tab indices. 小技巧 is always index 2, which
                // showJiqiao relies on.
                ArrayList<CustomTabEntity> items = new ArrayList<>();
                items.add(new MQTabBarLayout.MQTabBarItem("首页",
                        R.mipmap.tab_icon_home_select, R.mipmap.tab_icon_home_unselect, new HomeFragment()));
                // The second tab is "模板" if the load failed or the config is in review mode, and
                // "资源" only for a successful non-review config. For example, a network failure
                // still gives five tabs, with templates at index 1.
                if (!response.isSuccess() || (response.isSuccess() && response.getData(AppConfig.class).isReview())) {
                    items.add(new MQTabBarLayout.MQTabBarItem("模板",
                            R.mipmap.tab_icon_muban_select, R.mipmap.tab_icon_muban_unselect, new TemplateFragment()));
                } else {
                    items.add(new MQTabBarLayout.MQTabBarItem("资源",
                            R.mipmap.tab_icon_book_select, R.mipmap.tab_icon_book_unselect, new ResourceFragment()));
                }
                items.add(new MQTabBarLayout.MQTabBarItem("小技巧",
                        R.mipmap.tab_icon_book_select, R.mipmap.tab_icon_book_unselect, new TipsFragment()));
                items.add(new MQTabBarLayout.MQTabBarItem("做图教程",
                        R.mipmap.tab_icon_faxian_select, R.mipmap.tab_icon_faxian_unselect, new CategoryFragment()));
                items.add(new MQTabBarLayout.MQTabBarItem("我的",
                        R.mipmap.tab_icon_my_select, R.mipmap.tab_icon_my_unselect, new MyTabFragment()));
                tabBar.toView(MQTabBarLayout.class).setItems(items);


                // The permission flow runs only for a successful config with ads enabled. A failed
                // load or showAd false ends the callback here, after the tabs are already set.
                if (response.isSuccess()) {
                    // 读取配置信息
                    AppConfig appConfig = response.getData(AppConfig.class);
                    if (!appConfig.isShowAd()) {
                        return;
                    }
                    // 申请系统权限
                    final String[] permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
                    // accessed stays true only when every permission in the list is granted. The
                    // loop stops at the first denied one.
                    boolean accessed = true;
                    for (String p : permissionList) {
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(
                                $.getContext(), p) == PackageManager.PERMISSION_DENIED) {
                            accessed = false;
                            break;
                        }
                    }
                    if (!accessed) {
                        // The count in the message comes from the array length, which is 2 for the
                        // list above.
                        $.alert("您需要同意获得" + permissionList.length + "项系统权限，才可以正常使用哦", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                // The request result is ignored, so the screen does the same thing
                                // whether permission is granted or refused.
                                ApiFactory.of($).appInfo().requestPermissions(permissionList, new ResponseCallback() {
                                    @Override
                                    public void onResult(ApiResponse response) {

                                    }
                                });
                            }
                        });
                    }
                }


            }
        });
        // Analytics starts after loadConfig is called, not inside its callback, so it does not
        // wait for the config result.
        ApiFactory.of($).analytics().start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // intentionally empty: no instance state is saved
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // intentionally empty: no instance state is saved
    }
    /**
     * The tab switch is skipped while the tab bar has no items or fewer than three, for example
     * when this is called before the config callback has set the items.
     */
    public void showJiqiao(){
        if(tabBar != null && tabBar.toView(MQTabBarLayout.class).getTabItems() != null && tabBar.toView(MQTabBarLayout.class).getTabItems().size() >= 3){
            tabBar.toView(MQTabBarLayout.class).setCurrentItem(2);
        }
    }
}
