/*
 * Shows one lesson's detail page: title, HTML body in a web view, learner and session counts,
 * author, a collect toggle, a share button and a two-column grid of recommendations. The lesson
 * arrives through setLesson and the views through binding. Both paths call dataInViews, which
 * fills the page only once both are present. The collect button calls the collection service, and
 * the lesson's flag and the star icon follow the reply.
 */
package com.valsanor.wuziqi.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.app.web.JsBridge;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.response.ApiResponse;
import com.valsanor.wuziqi.core.response.listener.ResultCallback;
import com.valsanor.wuziqi.callback.CollectionService;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.model.Course;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.RecommendAdapter;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonDetailFragment extends BindFragment implements com.lzy.widget.HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.sv_main)
    UiElement scrollElement;

    @MQBindElement(R.id.ll_recommends)
    UiElement recommendsLayout;

    @MQBindElement(R.id.rv_recommends)
    UiElement recommendsElement;

    @MQBindElement(R.id.tv_lesson_detail_title)
    UiElement titleElement;

    @MQBindElement(R.id.tv_lesson_detail_count)
    UiElement countElement;

    @MQBindElement(R.id.tv_lesson_detail_click)
    UiElement clickElement;

    @MQBindElement(R.id.iv_lesson_detail_collect)
    UiElement collectElement;

    @MQBindElement(R.id.iv_lesson_detail_share)
    UiElement shareElement;

    @MQBindElement(R.id.wv_lesson_detail_content)
    UiElement contentElement;

    @MQBindElement(R.id.tv_author)
    UiElement authorElement;

    Course lesson;

    AccountService detailService;

    CollectionService collectService;

    /**
     * Created only when the scroll element is not bound, then kept so that later calls return the
     * same view.
     */
    ScrollView fallbackScrollView;

    RecommendAdapter recommendAdapter;

    public void setLesson(Course lesson) {
        this.lesson = lesson;
        dataInViews();
    }

    @Override
    public void onInit(MQElement element) {

        detailService = ServiceFactory.of(this.$).accountService();
        collectService = ServiceFactory.of(this.$).collectionService();

        dataInViews();

        // Runs after dataInViews, so the share button is hidden whether or not the page could be
        // filled yet.
        shareElement.visible(View.GONE);

    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_detail;
    }

    void dataInViews() {
        // Either call order works. If setLesson comes before binding it returns here and onInit
        // fills the page later; if it comes after onInit the page is filled at once. Each full
        // pass reloads the web view, replaces both click listeners and builds a new recommend
        // adapter.
        if (titleElement == null || lesson == null)
            return;

        titleElement.text(lesson.getTitle());

        // The asset page's {CONTENT} marker is swapped for the lesson body. getContent must not be
        // null, because String.replace throws on a null replacement.
        String content = this.$.assetsFile("detail.html");
        content = content.replace("{CONTENT}", lesson.getContent());

        contentElement.webResponsive();

        // The JS interface is added before the HTML loads, so scripts in the page find it under
        // JsBridge.INTERFACE_NAME.
        contentElement.webJSInterface(ServiceFactory.of(this.$).jsInterface(), JsBridge.INTERFACE_NAME);

        contentElement.webLoadHtml(content);

        updateCollect();

        clickElement.text(lesson.getHits() + "人已学习");

        // This text is overwritten further down with the lesson's own item count.
        countElement.text("共12节课");

        if (lesson.getAuthor() != null) {
            authorElement.text(lesson.getAuthor().getName());
        }

        collectElement.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // The current collected flag picks the request: add the whole lesson when it is
                // not collected, remove by id when it is.
                if (!lesson.isCollected()) {

                    ServiceFactory.of($).statsService().trackEvent("104", "点击视频页面收藏");

                    $.openLoading();

                    collectService.addCollection(lesson, new ResultCallback() {
                        @Override
                        public void onResult(ApiResponse response) {

                            // Only a successful reply flips the flag. The icon is redrawn,
                            // closeLoading runs and the server message is shown in every case.
                            if (response.isSuccess()) {
                                lesson.setCollected(true);
                            }

                            updateCollect();

                            $.closeLoading();
                            $.toast(response.getMessage());
                        }
                    });
                } else {

                    ServiceFactory.of($).statsService().trackEvent("109", "点击视频页面移除收藏");

                    $.openLoading();

                    collectService.removeCollection(lesson.getId(), new ResultCallback() {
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

        shareElement.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                ServiceFactory.of($).statsService().trackEvent("105", "点击视频页面分享");

                ServiceFactory.of($).shareService().share(lesson, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        $.toast(response.getMessage());
                    }
                });
            }
        });

        countElement.text("共" + lesson.getItemCount() + "节课");

        // A null or empty recommend list hides the whole section; otherwise the grid is built from
        // it.
        if (lesson.getRecommends() == null || lesson.getRecommends().size() == 0) {
            recommendsLayout.visible(View.GONE);
        } else {
            recommendsLayout.visible(View.VISIBLE);

            recommendAdapter = new RecommendAdapter(this.$);
            recommendAdapter.setShowTag(true);
            recommendAdapter.setDataSource(lesson.getRecommends());

            // Nested scrolling is off, so the grid does not start its own scroll inside the page.
            recommendsElement.toView(RecyclerView.class).setNestedScrollingEnabled(false);

            GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
            recommendsElement.toRecycleView().setLayoutManager(llm);

            recommendsElement.toRecycleView().setAdapter(recommendAdapter);
        }
    }

    /**
     * Needs lesson to be set. The star is full when the lesson is collected and outlined when it
     * is not.
     */
    void updateCollect() {
        collectElement.image(
                lesson.isCollected() ?
                        R.mipmap.icon_star_collect_full :
                        R.mipmap.icon_star_collect);
    }

    /**
     * Gives the header scroll helper the bound scroll view, or a cached blank ScrollView while
     * binding has not happened yet.
     */
    @Override
    public View getScrollableView() {
        if (scrollElement != null) {
            return scrollElement.toView();
        }

        if (fallbackScrollView == null) {
            fallbackScrollView = new ScrollView(this.$.getContext());
        }

        return fallbackScrollView;
    }
}
