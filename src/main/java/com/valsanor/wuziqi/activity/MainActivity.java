/*
 * Main tabbed screen with three tabs, each backed by its own fragment: home, resource download and
 * mine. The nav bar's right button logs a stats event and then opens play history. Init also loads
 * the app config asynchronously. Only when that load succeeds and the config enables ads does it
 * check the storage-write and phone-state permissions, and if any of them is denied it shows an
 * alert and then requests them. The launch is reported at the end of init. showJiqaio lets other
 * code switch to the second tab.
 */
package com.valsanor.wuziqi.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ApiResponse;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.fragment.HomeFragment;
import com.valsanor.wuziqi.fragment.MineFragment;
import com.valsanor.wuziqi.fragment.ResourceFragment;

import java.util.ArrayList;
import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

/**
 * 主界面
 */
public class MainActivity extends RatingBaseActivity {

    @MQBindElement(R.id.tab_bar_main)
    UiElement tabBar;


    /**
     * Selects index 1 only when the tab bar is bound and already holds at least three items. A
     * call made before onInit sets the items therefore does nothing.
     */
    public void showJiqaio() {
        if (tabBar != null && tabBar.toView(MQTabBarLayout.class).getTabItems() != null) {
            if (tabBar.toView(MQTabBarLayout.class).getTabItems().size() >= 3) {
                // Index 1 is the second entry in the list built in onInit, which is the resource
                // download tab.
                tabBar.toView(MQTabBarLayout.class).setCurrentItem(1);
            }
        }


    }


    @Override
    protected int onLayout() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void onInit() {
        showNavBar($.stringResId(R.string.home_title));
        //导航栏右侧图标
        showNavBarRightButton(R.mipmap.nav_icon_history_dark, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement self) {
                ServiceFactory.of($).statsService().trackEvent("11", "点击首页观看历史");
                //历史
                PlayHistoryActivity.open($.getActivity(BaseActivity.class));
            }
        });

        setPressBackReviewFinishApp(true);


        //配置tab项目
        List<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new MQTabBarLayout.MQTabBarItem("首页", R.mipmap.tab_icon_home_select, R.mipmap.tab_icon_home_unselect, new HomeFragment()));
        tabs.add(new MQTabBarLayout.MQTabBarItem("资源下载", R.mipmap.tab_icon_book_select, R.mipmap.tab_icon_book_unselect, new ResourceFragment()));
        tabs.add(new MQTabBarLayout.MQTabBarItem("我的", R.mipmap.tab_icon_my_select, R.mipmap.tab_icon_my_unselect, new MineFragment()));
        // The order of this list fixes the tab indices, and showJiqaio depends on it.
        tabBar.toView(MQTabBarLayout.class).setItems(tabs);


        //请求系统权限
        ServiceFactory.of($).appInfoService().loadConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Short-circuiting means getData is read only after a successful response. A
                // failed load, or a config with ads turned off, skips the permission prompt
                // entirely.
                if (!response.isSuccess()||!response.getData(AppConfig.class).isShowAd()) return;
                //读取权限
                final String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};
                // Becomes true as soon as one permission is denied, and the loop breaks there. For
                // example, if write storage is granted and phone state is denied, it becomes true
                // on the second pass.
                boolean request = false;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission($.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                        request = true;
                        break;
                    }
                }
                if (request) {
                    // The message always counts permissions.length, which is 2, however many are
                    // actually denied. The request that follows also passes the full array,
                    // including permissions already granted.
                    $.alert("您需要同意获得" + permissions.length + "项系统权限，才可以正常使用哦", new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            // The request callback is empty, so the result of the request is not
                            // acted on here.
                            ServiceFactory.of($).appInfoService().requestPermissions(permissions, new ResultCallback() {
                                @Override
                                public void onResult(ApiResponse response) {

                                }
                            });
                        }
                    });
                }
            }
        });

        // Runs right after loadConfig has been started, without waiting for its callback.
        ServiceFactory.of($).statsService().reportLaunch();
    }


    /**
     * The body is empty, so this overload neither calls super nor writes to either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
