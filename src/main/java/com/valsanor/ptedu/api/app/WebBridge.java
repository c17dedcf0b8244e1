/*
 * Java methods exposed to page JavaScript in the app's web views. Some navigate to native screens
 * or open URLs. The load-state callbacks register a listener under a fixed event name on the
 * manager and fire that event at once, which updates the hosting WebBrowserActivity's refresh
 * layout. Header and footer messages are best-effort: if the activity or its views are missing,
 * nothing is shown.
 */
package com.valsanor.ptedu.api.app;

import android.webkit.JavascriptInterface;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.LoginActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.activity.WebBrowserActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;

import java.util.ArrayList;

import m.query.main.MQManager;
import m.query.manager.MQEventManager;
import m.query.manager.MQJavaScriptManager;

public class WebBridge extends MQJavaScriptManager {

    /**
     * Initialized when the bridge is built, after the superclass constructor has run.
     */
    AppInfoApiContract appInfo=ApiFactory.of($).appInfo();

    public WebBridge(MQManager $){
        super($);
    }
    /**
     * 打开文章详情
     */
    @JavascriptInterface
    public void article(String articleId) {
        // Assumes the current activity is a BaseNavActivity, which is passed straight to the
        // detail screen.
        BaseNavActivity activity=$.getActivity(BaseNavActivity.class);
        ArticleDetailActivity.start(activity,articleId);
    }

    /**
     * 底部显示信息
     * @param message
     */
    void showFooterMessage(String message){
        // Any failure finding the layout or its custom footer is only logged, so a page without
        // that footer shows no message.
        try{
            WebBrowserActivity activity=$.getActivity(WebBrowserActivity.class);
            if (activity!=null){
                XRefreshView xRefreshView = activity.getWebLayout().toView(XRefreshView.class);

                XRefreshViewFooter xRefreshViewFooter = xRefreshView.getCustomFooterView(XRefreshViewFooter.class);
                xRefreshViewFooter.setMessage(message);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 顶部显示信息
     * @param message
     */
    void showHeaderMessage(String message){
        try{
            WebBrowserActivity activity=$.getActivity(WebBrowserActivity.class);
            if (activity!=null){
                XRefreshView xRefreshView = activity.getWebLayout().toView(XRefreshView.class);

                XRefreshViewHeader xRefreshViewHeader = xRefreshView.getCustomHeaderView(XRefreshViewHeader.class);

                xRefreshViewHeader.setMessage(message);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 打开资源详情
     */
    @JavascriptInterface
    public void file(String fileId) {
        BaseNavActivity activity=$.getActivity(BaseNavActivity.class);
        ResourceDetailActivity.start(activity,fileId);
    }

    /**
     * 打开课程
     */
    @JavascriptInterface
    public void lesson(String lessonId) {
        BaseNavActivity activity=$.getActivity(BaseNavActivity.class);
        LessonPlayerActivity.start(activity,lessonId);
    }

    /**
     * 内部打开
     * @param url
     */
    @JavascriptInterface
    public void openUrlInApp(String url) {
        appInfo.openUrl(url);
    }

    /**
     * 事件
     * @param eventName
     */
    @JavascriptInterface
    public void fireEvent(String eventName){
        $.fireEvent(eventName);
    }

    /**
     * 错误信息
     * @param errorMsg
     */
    void showErrorMessage(String errorMsg){
        // The same error text is put in both the pull-down header and the load-more footer.
        showHeaderMessage(errorMsg);
        showFooterMessage(errorMsg);
    }

    /**
     * 成功页面
     */
    @JavascriptInterface
    public void loadSuccess(){
        // Each call registers the listener again under the same event name and then fires that
        // event. On firing, only the load-more indicator is stopped.
        $.setEvent("webview_load_success", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {
                WebBrowserActivity activity=$.getActivity(WebBrowserActivity.class);
                if (activity!=null){
                    activity.getWebLayout().refreshLoadMoreStop();
                }
            }
        });
        $.fireEvent("webview_load_success",true);
    }

    /**
     * 页面加载失败
     */
    @JavascriptInterface
    public void loadError(final String errorMsg){
        // Unlike loadSuccess, this stops both the refresh and the load-more indicators, then shows
        // errorMsg in the header and footer.
        $.setEvent("webview_load_error", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {
                WebBrowserActivity activity=$.getActivity(WebBrowserActivity.class);
                if (activity!=null){
                    activity.getWebLayout().refreshLoadMoreStop();
                    activity.getWebLayout().refreshStop();
                    showErrorMessage(errorMsg);
                }
            }
        });
        $.fireEvent("webview_load_error",true);
    }

    /**
     * 页面加载完成
     */
    @JavascriptInterface
    public void loadDone(){
        $.setEvent("webview_load_done", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {
                WebBrowserActivity activity=$.getActivity(WebBrowserActivity.class);
                if (activity!=null){
                    activity.getWebLayout().refreshLoadMoreStop();
                }
            }
        });
        $.fireEvent("webview_load_done",true);
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(){
        $.setEvent("webview_login", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {
                // Starts the login screen from the current BaseNavActivity whenever a page asks
                // for it.
                LoginActivity.start($.getActivity(BaseNavActivity.class));
            }
        });
        //登录事件
        $.fireEvent("webview_login",true);
    }

    @JavascriptInterface
    public void showImage(String images, int index){
        // Image URLs arrive as one '|'-separated string, escaped because split takes a regex. For
        // example, "a.jpg|b.jpg" with index 1 opens the pager on the second image with saving
        // enabled.
        String[] parts=images.split("\\|");
        ArrayList<String> list=new ArrayList<>();
        for(String item:parts){
            list.add(item);
        }
        new com.awen.photo.photopick.controller.PhotoPagerConfig.Builder($.getActivity()).setBigImageUrls(list).setPosition(index).setSavaImage(true).build();
    }
}
