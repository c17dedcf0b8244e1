/*
 * Shows one article, fetched by the id passed in the launch intent. onInit sets up the nav bar,
 * records a hit and the page-start stat, and each onResume loads the article and renders it
 * through inView. The first resume shows a loading dialog and sets loaded; later resumes, such as
 * returning from another screen, reload quietly with no progress shown. inView fills in the title,
 * author and time, then puts the article body into an HTML template from assets and loads it into
 * the web view with a JS interface attached. If the load fails, the server message is shown and
 * the screen closes.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.app.web.JsBridge;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.callback.CollectionService;
import com.valsanor.wuziqi.callback.Toggle;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ApiResponse;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.model.Article;

import m.query.annotation.MQBindElement;
import m.query.main.optimize.MQCircleTransform;

/**
 * 资讯详情
 *
 */
public class ArticleDetailActivity extends RatingBaseActivity {

    @MQBindElement(R.id.tv_title)
    UiElement titleView;

    @MQBindElement(R.id.ll_share)
    UiElement shareLayout;

    @MQBindElement(R.id.iv_avatar)
    UiElement avatarView;

    @MQBindElement(R.id.tv_author)
    UiElement authorView;

    @MQBindElement(R.id.tv_update_time)
    UiElement timeView;

    @MQBindElement(R.id.wv_article_detail)
    UiElement contentView;

    Toggle articleHelper;

    CollectionService collectService;

    /**
     * Set only in the load callback in onResume; inView reads it, so inView must not run before a
     * successful load.
     */
    Article article;

    /**
     * False until the first onResume; decides whether that resume opens the loading dialog and
     * asks for progress.
     */
    boolean loaded = false;

    /**
     * Stores the article id under "KEY_ID" and starts this screen with the base class's shared
     * default transition.
     */
    public static void launch(BaseActivity context, String articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("KEY_ID", articleId);
        context.startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    void inView() {

        // The load callback can arrive after finish() has run, for example when the user leaves
        // while loading; returning early avoids filling views of a finishing activity.
        if (isFinishing()) {
            return;
        }

        titleView.text(article.getTitle());

        // 头像 - 圆形图片
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.mipmap.avatar_default)
                .placeholder(R.mipmap.avatar_default)
                .transform(new MQCircleTransform());

        // With no author, the avatar keeps the layout's own image and the author text is left
        // unset.
        if (article.getAuthor() != null) {
            $.imageRequestManager().load(article.getAuthor().getAvatar()).apply(options).into(avatarView.toImageView());
            authorView.text(article.getAuthor().getName());
        }
        timeView.text("发布于 " + article.getPublishedTime());

        String html = $.assetsFile("detail.html");
        // String.replace swaps every {CONTENT} placeholder in the template for the raw article
        // HTML.
        html = html.replace("{CONTENT}", article.getContent());
        contentView.webResponsive();
        // The interface is registered before the HTML is loaded, so the page's scripts can reach
        // it from the start.
        contentView.webJSInterface(ServiceFactory.of($).jsInterface(), JsBridge.INTERFACE_NAME);
        contentView.webLoadHtml(html);

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the page-time stat opened in onInit, using the same code and label.
        ServiceFactory.of($).statsService().trackPageEnd("300", "进入攻略页面");
    }

    @Override
    protected void onInit() {
        articleHelper = ServiceFactory.of($).toggle();
        collectService = ServiceFactory.of($).collectionService();


        showNavBar("攻略详情", true);

        ServiceFactory.of($).statsService().trackPageStart("300", "进入攻略页面");


        // The hit is sent once when the screen is created, not on each resume.
        ServiceFactory
                .of($)
                .articleService()
                .addHit(
                        getId()
                );

        articleHelper.reset();


        shareLayout.visible(View.GONE);



    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean progress = true;

        // Example: on the first resume the dialog opens and progress is true; after returning from
        // another activity there is no dialog and progress is false.
        if (!loaded) {
            $.openLoading();
            loaded = true;
        } else {
            progress = false;
        }

        ServiceFactory.of($).articleService()
                .loadArticle(getId(), progress, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse result) {
                        $.closeLoading();
                        if (result.isSuccess()) {
                            $.closeLoading();
                            article = result.getData(Article.class);
                            inView();
                        } else {
                            $.toast(result.getMessage());
                            finish();
                        }
                    }
                });
    }

}
