/*
 * Shows one article fetched by the id passed in the launching intent. onInit sets up the services
 * and nav bar, starts the analytics page timing and records one hit. Each onResume fetches the
 * detail, asking for a refresh only on the first resume, and on success inView fills the header
 * and loads the body into a web view; on failure it shows the message and closes. onDestroy ends
 * the page timing that onInit started.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;

import com.bumptech.glide.request.RequestOptions;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AdService;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.config.AppConfig;
import com.valsanor.ptedu.model2.Post;

import m.query.annotation.MQBindElement;
import m.query.main.optimize.MQCircleTransform;

public class ArticleDetailActivity extends BaseNavActivity {
    AdService adManager;

    Post articleDetail;

    CollectionService collectionService;

    boolean dataLoaded = false;

    @MQBindElement(R.id.tv_title)
    GoldInfoElement titleText;

    @MQBindElement(R.id.iv_avatar)
    GoldInfoElement avatarImage;

    @MQBindElement(R.id.tv_author)
    GoldInfoElement authorText;

    @MQBindElement(R.id.tv_update_time)
    GoldInfoElement timeText;

    @MQBindElement(R.id.wv_article_detail)
    GoldInfoElement contentWebView;

    /**
     * The value is stored under KEY_ID, and getId reads it back as the id used for both the detail
     * fetch and the hit call.
     */
    public static void start(BaseNavActivity activity, String url) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("KEY_ID", url);

        activity.startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    void inView() {
        // The fetch callback can arrive after the screen has begun closing, so views are left
        // untouched in that case.
        if (isFinishing()) {
            return;
        }

        titleText.text(articleDetail.getTitle());

        // The avatar is centre-cropped and made circular, and the default avatar shows while it
        // loads and if it fails.
        RequestOptions options = new RequestOptions();
        options = options.centerCrop()
                .error(R.mipmap.avatar_default)
                .placeholder(R.mipmap.avatar_default)
                .transform(new MQCircleTransform());

        // When the post has no author, the avatar and name views keep whatever the layout gives
        // them.
        if (articleDetail.getAuthor() != null) {
            $.imageRequestManager().load(articleDetail.getAuthor().getAvatar()).apply(options).into(avatarImage.toImageView());
            authorText.text(articleDetail.getAuthor().getName());
        }
        timeText.text("发布于 " + articleDetail.getPublishedTime());

        // The bundled detail.html is a template, and its {CONTENT} marker is replaced with the
        // article body before loading.
        String html = $.assetsFile("detail.html");
        html = html.replace("{CONTENT}", articleDetail.getContent());
        contentWebView.webResponsive();
        // Exposes the app's web bridge to page scripts under the name AppConfig.appTag.
        contentWebView.webJSInterface(ApiFactory.of($).web(), AppConfig.appTag);
        contentWebView.webLoadHtml(html);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ApiFactory.of($).analytics().onPageEnd("300", "进入攻略页面");
    }

    @Override
    protected void onInit() {
        adManager = ApiFactory.of($).ad();
        collectionService = ApiFactory.of($).collection();

        showNavBar("攻略详情", true);

        ApiFactory.of($).analytics().onPageStart("300", "进入攻略页面");

        // The hit is recorded once per creation of the screen, not on every resume.
        ApiFactory.of($).article().addHit(getId());

        adManager.clearSelection();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume shows the loading dialog and requests a refresh. Later resumes,
        // for example returning from another screen, refetch with refresh false and no dialog.
        boolean refresh = false;

        if (!dataLoaded) {
            $.openLoading();

            dataLoaded = true;
            refresh = true;
        }

        ApiFactory.of($).article().getArticleDetail(getId(), refresh, new ResponseCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    $.closeLoading();

                    if (response.isSuccess()) {
                        $.closeLoading();

                        articleDetail = response.getData(Post.class);

                        inView();
                    } else {
                        $.toast(response.getMessage());

                        // With nothing to show, the screen closes after the error message.
                        finish();
                    }
                }
            });
    }
}
