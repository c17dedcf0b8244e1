/*
 * Detail tab for one course, used as a scrollable child of a HeaderScrollHelper container.
 * setLesson stores the course and calls dataInViews, and onInit calls it again after binding. The
 * content therefore shows whichever of the two happens last, and dataInViews does nothing until
 * both the bound views and the course exist. It renders the course content into an HTML template
 * in the web view and fills in title, hits, lesson count and author. It also wires the collect and
 * share buttons and shows a two-column recommendation grid when recommendations exist.
 */
package com.valsanor.ptedu.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.config.AppConfig;
import com.valsanor.ptedu.adapter.RecommendAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.model2.Course;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonDetailFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {


    @MQBindElement(R.id.sv_main)
    GoldInfoElement scrollView;

    @MQBindElement(R.id.ll_recommends)
    GoldInfoElement recommendsLayout;

    @MQBindElement(R.id.rv_recommends)
    GoldInfoElement recommendsList;

    @MQBindElement(R.id.tv_lesson_detail_title)
    GoldInfoElement titleView;

    @MQBindElement(R.id.tv_lesson_detail_count)
    GoldInfoElement countView;

    @MQBindElement(R.id.tv_lesson_detail_click)
    GoldInfoElement clickView;

    @MQBindElement(R.id.iv_lesson_detail_collect)
    GoldInfoElement collectView;

    @MQBindElement(R.id.iv_lesson_detail_share)
    GoldInfoElement shareView;

    @MQBindElement(R.id.wv_lesson_detail_content)
    GoldInfoElement contentWebView;

    @MQBindElement(R.id.tv_author)
    GoldInfoElement authorView;

    Course lesson;

    ScrollView placeholderScrollView;

    CollectionService collectApi;

    AccountService accountService;

    RecommendAdapter recommendAdapter;

    public void setLesson(Course lesson) {
        this.lesson = lesson;
        dataInViews();
    }

    void dataInViews() {
        // titleView stands in for all bound views. It is null before onInit's binding, so an early
        // setLesson is skipped and later replayed by onInit.
        if (titleView != null && lesson != null) {
            titleView.text(lesson.getTitle());
            // The detail.html string acts as a template: its {CONTENT} placeholder is replaced
            // with the course content as-is before the page is loaded.
            String html = $.assetsFile("detail.html");
            html = html.replace("{CONTENT}", lesson.getContent());

            contentWebView.webResponsive();
            contentWebView.webJSInterface(ApiFactory.of($).web(), AppConfig.appTag);
            contentWebView.webLoadHtml(html);

            updateCollect();

            clickView.text(lesson.getHits() + "人已学习");

            countView.text("共12节课");

            // The author is optional; when it is absent, the author view keeps whatever text it
            // already had.
            if (lesson.getAuthor() != null) {
                authorView.text(lesson.getAuthor().getName());
            }

            // Each click branches on the current isCollected flag. A course that is not collected
            // is sent whole to addCollection, and a collected one goes to removeCollection by id.
            // The flag flips only on success, but the star is redrawn and the response message
            // toasted either way.
            collectView.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement mq) {
                    if (!lesson.isCollected()) {
                        ApiFactory.of($).analytics().onEvent("104", "点击视频页面收藏");
                        $.openLoading();
                        collectApi.addCollection(lesson, new ResponseCallback() {
                            @Override
                            public void onResult(ApiResponse response) {
                                if (response.isSuccess()) {
                                    lesson.setCollected(true);
                                }
                                updateCollect();
                                $.closeLoading();
                                $.toast(response.getMessage());
                            }
                        });
                    } else {
                        ApiFactory.of($).analytics().onEvent("109", "点击视频页面移除收藏");
                        $.openLoading();
                        collectApi.removeCollection(lesson.getId(), new ResponseCallback() {
                            @Override
                            public void onResult(ApiResponse response) {
                                if (response.isSuccess()) {
                                    lesson.setCollected(false);
                                }
                                updateCollect();
                                $.closeLoading();
                                $.toast(response.getMessage());
                            }
                        });
                    }
                }
            });

            shareView.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement mq) {
                    ApiFactory.of($).analytics().onEvent("105", "点击视频页面分享");
                    ApiFactory.of($).share().shareArticle(lesson, new ResponseCallback() {
                        @Override
                        public void onResult(ApiResponse response) {
                            $.toast(response.getMessage());
                        }
                    });
                }
            });

            // This replaces the fixed count set above with the course's own item count; for
            // example, 8 items shows 共8节课.
            countView.text("共" + lesson.getItemCount() + "节课");

            // A null or empty recommendation list hides the whole section with GONE. Otherwise a
            // fresh adapter with tags shown is built on every call.
            if (lesson.getRecommends() != null && lesson.getRecommends().size() != 0) {
                recommendsLayout.visible(View.VISIBLE);

                recommendAdapter = new RecommendAdapter($);
                recommendAdapter.setShowTag(true);
                recommendAdapter.setDataSource(lesson.getRecommends());
                // Nested scrolling is turned off so the grid moves with the outer scroll view
                // instead of scrolling on its own.
                recommendsList.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                recommendsList.toRecycleView().setLayoutManager(layoutManager);
                recommendsList.toRecycleView().setAdapter(recommendAdapter);

            } else {
                recommendsLayout.visible(View.GONE);
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Before binding, scrollView is null, so a single placeholder ScrollView is created lazily
        // and then reused. This way the header helper still gets a view.
        if (scrollView != null) {
            return scrollView.toView();
        } else if (placeholderScrollView == null) {
            placeholderScrollView = new ScrollView($.getContext());
        }

        return placeholderScrollView;
    }

    @Override
    public void onInit(MQElement mq) {
        accountService = ApiFactory.of($).account();
        collectApi = ApiFactory.of($).collection();

        dataInViews();
    }

    /**
     * Requires lesson to be non-null; the full star marks a collected course.
     */
    void updateCollect() {
        collectView.image(lesson.isCollected() ? R.mipmap.icon_star_collect_full : R.mipmap.icon_star_collect);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_detail;
    }

}
