package com.valsanor.ptedu.activity;

import android.content.Intent;

import com.bumptech.glide.p.f_2;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.http.ApiResponse;
import com.valsanor.ptedu.api.http.callback.ResponseCallback;
import com.valsanor.ptedu.listener.Selectable;
import com.valsanor.ptedu.listener.TreeListener;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Post;

import m.query.annotation.MQBindElement;
import m.query.main.optimize.MQCircleTransform;

public class ArticleDetailActivity extends BaseNavActivity {
    Selectable pagePresenter;

    Post articleDetail;

    TreeListener presenter;

    boolean dataLoaded = false;

    @MQBindElement(R.id.tv_title)
    GoldInfoElement titleText;

    public static void start(BaseActivity activity, String url) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("KEY_ID", url);

        activity.startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    void inView() {
        if (isFinishing()) {
            return;
        }

        titleText.text(articleDetail.getTitle());

        f_2 options = new f_2();
        options = ((f_2) options.i()
                .h(R.mipmap.avatar_default)
                .V(R.mipmap.avatar_default))
                .R(new MQCircleTransform());

        $.imageRequestManager();
        articleDetail.getAuthor();
        throw null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ApiFactory.of($).favorite().trackPageEnd("300", "进入攻略页面");
    }

    @Override
    protected void onInit() {
        pagePresenter = ApiFactory.of($).cache();
        presenter = ApiFactory.of($).config();

        showNavBar("攻略详情", true);

        ApiFactory.of($).favorite().trackPageStart("300", "进入攻略页面");

        ApiFactory.of($).user().addViewRecord(getId());

        pagePresenter.clearSelection();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean refresh = false;

        if (!dataLoaded) {
            $.openLoading();

            dataLoaded = true;
            refresh = true;
        }

        ApiFactory.of($).user().getPostDetail(getId(), refresh, new ResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) {
                    $.closeLoading();

                    if (response.isSuccess()) {
                        $.closeLoading();

                        articleDetail = response.getData(Post.class);

                        inView();
                    } else {
                        $.toast(response.getMessage());

                        finish();
                    }
                }
            });
    }
}
