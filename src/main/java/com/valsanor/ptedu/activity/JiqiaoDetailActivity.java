/*
 * Shows one tips article in a WebView and offers share and collect buttons. The article comes from
 * a serialized `Post` in the "model" extra; without one, it is fetched by the "id" extra, and a
 * failed fetch toasts and closes the screen. `dataIn` renders whichever article arrives. It sets
 * the title, fills the `{CONTENT}` placeholder of the bundled detail.html, attaches the web JS
 * interface under `AppConfig.appTag`, and picks the collect icon. Both buttons read the `article`
 * field, which stays null until the article is available.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.config.AppConfig;
import com.valsanor.ptedu.model2.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

public class JiqiaoDetailActivity extends AppRatingActivity {

    @MQBindElement(R.id.wv_article_detail)
    GoldInfoElement articleWebView;
    @MQBindElement(R.id.iv_share)
    GoldInfoElement shareButton;
    @MQBindElement(R.id.iv_collection)
    GoldInfoElement collectionButton;
    /**
     * Null until it is taken from the intent or the fetch succeeds. The share button checks this
     * field before using it.
     */
    Post article;
    CollectionService collectionService;

    /**
     * Can run only after `article` is set; the early return keeps a null article from rendering
     * anything. `String.replace` substitutes every occurrence of `{CONTENT}` in the template.
     */
    private void dataIn() {
        if (article == null) {
            return;
        }

        showNavBar(article.getTitle());

        String html = $.assetsFile("detail.html");
        html = html.replace("{CONTENT}", article.getContent());
        // Responsive mode and the JS interface are set before `webLoadHtml`, so the page is loaded
        // with them in place.
        articleWebView.webResponsive();
        articleWebView.webJSInterface(ApiFactory.of($).web(), AppConfig.appTag);
        articleWebView.webLoadHtml(html);

        if (article.isCollected()) {
            collectionButton.image(R.mipmap.icon_jiqiao_collection_yes);
        } else {
            collectionButton.image(R.mipmap.icon_jiqiao_collection);
        }
    }

    /**
     * Passes only the "model" extra, so `getId` returns null for screens started this way. `Post`
     * must be Serializable to travel in the intent. The animation type is set on `$` before the
     * activity is started.
     */
    public static void startDetail(MQManager $, Post article) {
        Intent intent = new Intent($.getActivity(), JiqiaoDetailActivity.class);
        intent.putExtra("model", article);
        $.activityAnimateType(5);
        $.getActivity(BaseNavActivity.class).startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * Returns the article only when the "model" extra exists and holds a non-null value; any other
     * case falls through to the fetch in `onInit`.
     */
    public Post getArticle() {
        if (getIntent().hasExtra("model") && getIntent().getSerializableExtra("model") != null) {
            return (Post) getIntent().getSerializableExtra("model");
        } else {
            return null;
        }
    }

    @Override
    protected void onInit() {
        collectionService = ApiFactory.of($).collection();

        // "技巧" stays as the title until `dataIn` replaces it with the article's title.
        showNavBar("技巧");
        showNavBarLeftButton(R.mipmap.nav_icon_close, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement e) {
                finish();
            }
        });

        article = getArticle();
        if (article != null) {
            dataIn();
        } else {
            openLoading();
            ApiFactory.of($).article().getArticleDetail(getId(), true, new ResponseCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    $.closeLoading();
                    if (!response.isSuccess()) {
                        $.toast(response.getMessage());
                        finish();
                        return;
                    }

                    $.closeLoading();
                    article = response.getData(Post.class);
                    dataIn();
                }
            });
        }
        // Taps before the article is available are ignored. The share callback ignores its result.
        shareButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                if (article != null) {
                    ApiFactory.of($).share().shareArticle(article, new ResponseCallback() {
                        @Override
                        public void onResult(ApiResponse response) {
                        }
                    });
                }
            }
        });
        collectionButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // A final local copy is taken so the callback marks the exact `Post` that was sent
                // to `addCollection`.
                final Post article = JiqiaoDetailActivity.this.article;

                ApiFactory.of($).analytics().onEvent("301", "点击攻略页面收藏");

                collectionService.addCollection(article, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if (!response.isSuccess()) {
                            $.toast(response.getMessage());
                            return;
                        }
                        article.setCollected(true);
                        $.toast("技巧收藏成功");
                        // The icon is swapped directly rather than by calling `dataIn` again,
                        // which would reload the whole page.
                        collectionButton.image(R.mipmap.icon_jiqiao_collection_yes);
                    }
                });
            }
        });
    }


    @Override
    protected int onLayout() {
        return R.layout.activity_jiqiao_detail;
    }
}
