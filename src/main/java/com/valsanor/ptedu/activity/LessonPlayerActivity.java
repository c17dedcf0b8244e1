/*
 * Shows one course for playback. The lesson id arrives as an intent extra, onResume starts a
 * single loadData(true), and the fetched Course drives the video player, the detail and outline
 * tab fragments and the paid-unlock footer. The playing position is kept 0-based in sessionIndex
 * and itemIndex, while play() takes 1-based session and item numbers, so callers add 1. The
 * fragments and the lesson can arrive in either order, so initFragments runs from both the tab-bar
 * callback and the network result. Buying a lesson with resource coins reloads through
 * loadData(false), which refreshes the unlock state and the outline.
 */
package com.valsanor.ptedu.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.flyco.tablayout.CommonTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.AdService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.app.PtEduApplication;
import com.valsanor.ptedu.fragment.LessonDetailFragment;
import com.valsanor.ptedu.fragment.LessonOutlineFragment;
import com.valsanor.ptedu.main.widget.MQVideoPlayer;
import com.valsanor.ptedu.model.db.PlaybackRecord;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Course;
import com.valsanor.ptedu.model2.Section;
import com.valsanor.ptedu.model2.UserInfo;
import com.valsanor.ptedu.model2.Video;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

public class LessonPlayerActivity extends AppRatingActivity {

    @MQBindElement(R.id.tab_bar_main) GoldInfoElement tabBar;

    @MQBindElement(R.id.player_main) GoldInfoElement playerContainer;

    /**
     * Taken from playerContainer in onInit; initVideoPlayer and play both use it, so it must be
     * set before any data arrives.
     */
    MQVideoPlayer videoPlayer;

    // 当前课程视频
    Course lesson;

    // 课程fragment
    LessonDetailFragment courseFragment;

    // 课程大纲fragment
    LessonOutlineFragment outlineFragment;

    @MQBindElement(R.id.ll_resource) GoldInfoElement resourceBox;

    @MQBindElement(R.id.tv_resource) GoldInfoElement resourceText;

    @MQBindElement(R.id.ll_vip) GoldInfoElement vipView;

    @MQBindElement(R.id.rl_ad_container_box) GoldInfoElement adContainer;

    AdService adManager;

    // 底栏
    @MQBindElement(R.id.rl_lesson_footer) GoldInfoElement lessonFooter;

    // 课件下载
    @MQBindElement(R.id.rl_download) GoldInfoElement downloadBox;

    @MQBindElement(R.id.scrollableLayout) GoldInfoElement scrollLayout;

    /**
     * The lesson id travels as the KEY_LESSON_ID extra, which getId reads back for every request.
     */
    public static void start(BaseNavActivity activity, String id) {
        Intent intent = new Intent(activity, LessonPlayerActivity.class);
        intent.putExtra("KEY_LESSON_ID", id);
        activity.startActivityAnimate(intent);
    }

    int unusedIndex = 0;

    /**
     * Set by the first loadData call, so only that request passes the chapter flag as true.
     */
    boolean dataRequested = false;

    /**
     * Raised in onInit and cleared in onResume, so the next resume after init starts the load and
     * later resumes do not reload.
     */
    boolean needsReload = false;

    /**
     * 0-based section index of the playing video; play stores session - 1 here, and
     * updateSwitchPlayer and the switch listener read it together with itemIndex.
     */
    int sessionIndex = 0;

    int itemIndex = 0;

    String getId() {
        return getIntent().getStringExtra("KEY_LESSON_ID");
    }

    void initFragments() {
        // Runs from both onSetItems and the load result; whichever comes second finds both
        // fragments present and does the work, once the lesson has also been set.
        if (courseFragment == null || outlineFragment == null) return;

        if (lesson != null) {
            courseFragment.setLesson(lesson);
            outlineFragment.setLesson(lesson);

            PlaybackRecord record = lesson.getPlayRecord();
            // Resumes only when the record holds a real position, and its stored numbers are
            // 1-based, as play expects. The int cast applies to getCurrTime() before the
            // multiplication by 1000 that gives the ms position.
            if (record!= null && record.getSession() > 0 && record.getItem() > 0) {
                play(record.getSession(), record.getItem(), (int) record.getCurrTime() * 1000);
            }
        }
    }

    void initVideoPlayer() {
        // 如果正在销毁
        if (this.isFinishing()) return;

        // 缩略图控件
        MQElement thumbElement = $.element(videoPlayer.thumbImageView);
        thumbElement.adjustViewBounds(true);
        thumbElement.scaleType(ImageView.ScaleType.CENTER_CROP);
        thumbElement.loadImageFadeIn(lesson.getImage());

        // Prepares the first item of the first section without starting it, so its thumbnail and
        // title show. The indices are reset to 0, which disables the previous button.
        if (lesson.getSessions() != null && lesson.getSessions().size() > 0) {
            if (lesson.getSessions().get(0).getItems() != null && lesson.getSessions().get(0).getItems().size() > 0) {
                // The video URL passes through the application proxy before setUp, the same as in
                // play.
                String url = PtEduApplication.getProxy($.getContext()).getProxyUrl(lesson.getSessions().get(0).getItems().get(0).getVideoUrl());
                videoPlayer.setUp(url, lesson.getTitle(), 0);
                sessionIndex = 0;
                itemIndex = 0;
                updateSwitchPlayer();
            }
        }

        // 监听切换视频
        videoPlayer.setOnSwitchPlayListener(new MQVideoPlayer.SwitchPlayListener() {

            @Override
            public void onPlayNext() {
                // Moves to the next item and rolls over to item 0 of the following section at the
                // end of one. Example: sessionIndex 0 and itemIndex 2 in a 3-item section give
                // nextItemIndex 3, which is not below 3, so play(2, 1) runs.
                int nextSessionIndex = sessionIndex;
                int nextItemIndex = itemIndex + 1;

                if (nextItemIndex >= lesson.getSessions().get(sessionIndex).getItems().size()) {
                    nextSessionIndex = sessionIndex + 1;
                    nextItemIndex = 0;
                }

                play(nextSessionIndex + 1, nextItemIndex + 1);
            }

            @Override
            public void onPlayPrevious() {
                // Steps back one item. At item 0 it moves to the previous session's last item. The +1
                // converts to 1-based form.
                int nextSessionIndex = sessionIndex;
                int nextItemIndex = itemIndex;

                // Example: sessionIndex 1 and itemIndex 0, with 4 items in the section before,
                // give nextSessionIndex 0 and nextItemIndex 3, so play(1, 4) runs.
                if (nextItemIndex <= 0) {
                    nextSessionIndex = sessionIndex - 1;
                    nextItemIndex = lesson.getSessions().get(nextSessionIndex).getItems().size() - 1;
                } else {
                    nextItemIndex--;
                }

                play(nextSessionIndex + 1, nextItemIndex + 1);
            }
        });
    }

    /**
     * The tab callbacks are registered before the request is sent, so the fragments are captured
     * whenever the tab bar sets its items.
     */
    void loadData(final boolean showLoading) {
        tabBar.toView(MQTabBarLayout.class).setTabBarLayoutListener(new MQTabBarLayout.MQTabBarLayoutListener() {

            @Override
            public boolean onSelectItem(int index, MQTabBarLayout.MQTabBarItem element) {
                return true;
            }

            @Override
            public void onSelectedItem(int index, MQTabBarLayout.MQTabBarItem element) {
                // Keeps the header pager scrolling with whichever tab fragment is now shown.
                scrollLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) element.getFragment());
            }

            @Override
            public void onSetItems(List<MQTabBarLayout.MQTabBarItem> items) {
                // The tab order is fixed: item 0 must be the detail fragment and item 1 the
                // outline fragment, or these casts fail.
                courseFragment = (LessonDetailFragment) items.get(0).getFragment();
                outlineFragment = (LessonOutlineFragment) items.get(1).getFragment();
                scrollLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer(courseFragment);
                initFragments();
            }

            @Override
            public void onSetItemsFinish(CommonTabLayout pager) {

            }
        });

        if (showLoading) {
            $.openLoading();
        }

        // The chapter flag is true only on this activity's first call; later reloads, such as the
        // one after an unlock, pass false.
        boolean isCallChapter = false;
        if (!dataRequested) {
            dataRequested = true;
            isCallChapter = true;
        }

        ApiFactory.of($).course().getLessonDetail(getId(), isCallChapter, new ResponseCallback() {

            @Override
            public void onResult(ApiResponse response) {
                if (showLoading) {
                    $.closeLoading();
                }

                if (response.isSuccess()) {
                    lesson = response.getData(Course.class);
                    // The first response builds the player and fragments; later responses only
                    // refresh the buy state and the outline and leave current playback alone.
                    if (response.isFirstRequest()) {
                        // 加载视频框架
                        initVideoPlayer();

                        // 加载显示章节内容
                        initFragments();

                        // 显示隐藏激励广告或收费信息
                        updateNeedBuy();
                    } else {
                        // 显示隐藏激励广告或收费信息
                        updateNeedBuy();

                        // 更新课程大纲
                        updateOutline();
                    }
                } else {
                    // A failed load shows the server message and closes the page, since everything
                    // else here needs lesson.
                    $.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    void updateOutline() {
        if (outlineFragment != null && lesson != null) {
            outlineFragment.setLesson(lesson);
        }
    }

    void updateNeedBuy() {
        // Called only from a successful load, so lesson is set. Without an ad selection, openAd
        // hides the ad box; with one, the box is hidden for free lessons unless the config is in
        // review mode.
        if (!adManager.isSelected()) {
            openAd();
        } else if (!lesson.isNeedBuy()) {
            AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
            if (appConfig == null || !appConfig.isReview()) {
                adContainer.visible(View.GONE);
            }
        }

        // 显示解锁信息和底部栏
        if (lesson.isNeedBuy()) {
            // Paid lessons show the coin price, wire the VIP and unlock buttons and keep the
            // footer visible; the return below skips the free-lesson layout.
            resourceText.text(lesson.getExtendCount() + " 资源币解锁课程");

            vipView.click(new MQElement.MQOnClickListener() {

                @Override
                public void onClick(MQElement element) {
                    // 点击视频页面VIP充值
                    ApiFactory.of($).analytics().onEvent("102", "点击视频页面VIP充值");
                    CoinChangeActivity.openIfVip(LessonPlayerActivity.this);
                }
            });

            resourceBox.click(new MQElement.MQOnClickListener() {

                @Override
                public void onClick(MQElement element) {
                    // 点击视频页面解锁
                    ApiFactory.of($).analytics().onEvent("103", "点击视频页面解锁");

                    // The lesson may have been unlocked since this listener was attached, so the
                    // price check is repeated when the button is clicked.
                    if (!lesson.isNeedBuy()) {
                        return;
                    }

                    $.confirm("确定要消耗" + lesson.getExtendCount() + "资源币解锁课程吗？", new MQAlert.MQOnClickListener() {

                        @Override
                        public void onClick() {
                            // The unlock request is sent only when account().checkLogin() is true.
                            // Otherwise confirming does nothing.
                            if (ApiFactory.of($).account().checkLogin()) {
                                $.openLoading();

                                ApiFactory.of($).coin().buy(lesson.getId(), new ResponseCallback() {

                                    @Override
                                    public void onResult(ApiResponse response) {
                                        if (response.isSuccess()) {
                                            // 成功消耗资源币解锁课程
                                            ApiFactory.of($).analytics().onEvent("108", "成功消耗资源币解锁课程");

                                            // A successful buy reloads without the loading
                                            // overlay, which runs updateNeedBuy again on the new
                                            // lesson data.
                                            loadData(false);
                                        }

                                        // The toast and the closing of the overlay run after both
                                        // success and failure.
                                        $.toast(response.getMessage());
                                        $.closeLoading();
                                    }
                                });
                            }
                        }
                    }, new MQAlert.MQOnClickListener() {

                        @Override
                        public void onClick() {
                        }
                    });
                }
            });

            showDownloadFile();
            lessonFooter.visible(View.VISIBLE);
            resourceBox.visible(View.VISIBLE);
            return;
        }

        // A free lesson keeps the footer only for its file download.
        try {
            if ($.util().str().isNotBlank(lesson.getDownloadUrl())) {
                showDownloadFile();
                resourceBox.visible(View.GONE);
                lessonFooter.visible(View.VISIBLE);
            } else {
                lessonFooter.visible(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free lessons play directly unless the config is in review mode with ads on. Lessons that
     * need buying with ads on go through the ad path, except for VIP users.
     */
    public void play(int session, int item) {
        AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
        if (lesson.isNeedBuy() && appConfig != null && appConfig.isShowAd()) {
            // 获取用户信息是否为VIP，非VIP才去显示广告
            UserInfo userInfo = ApiFactory.of($).account().getUserInfo();
            if (userInfo != null && userInfo.isVip()) {
                play(session, item, 0);
                return;
            }
        } else if (appConfig == null || !appConfig.isReview() || !appConfig.isShowAd()) {
            play(session, item, 0);
            return;
        }

        // Reached for a paid lesson with ads on and a user who is not VIP or not known, or for a
        // free lesson when review mode and ads are both on.
        showAdAfterPlay(session, item);
    }

    /**
     * Out-of-range session or item numbers return silently, leaving the indices unchanged.
     * Selection is cleared on every video once the video can play, so only the played one stays
     * highlighted. The video starts at position (ms).
     */
    public void play(int session, int item, int position) {
        // 如果正在销毁
        if (this.isFinishing()) return;

        // session and item are 1-based: with 3 sections, session values up to 3 pass and session 3
        // reads index 2.
        if (lesson.getSessions() == null || lesson.getSessions().size() < session) {
            return;
        }

        if (lesson.getSessions().get(session - 1).getItems() == null || lesson.getSessions().get(session - 1).getItems().size() < item) {
            return;
        }

        Video info = lesson.getSessions().get(session - 1).getItems().get(item - 1);

        // 视频地址为空
        if (info.isVideoUrlBlank()) {
            $.toast("本节课需要解锁后才可以继续观看！");
            return;
        }

        for (Section section : lesson.getSessions()) {
            for (Video itemData : section.getItems()) {
                itemData.setSelected(false);
            }
        }

        // Stored before updateSwitchPlayer, which reads these fields to enable or disable previous
        // and next.
        sessionIndex = session - 1;
        itemIndex = item - 1;

        // 更新上一个、下一个按钮状态
        updateSwitchPlayer();

        info.setSelected(true);
        // The outline adapter is refreshed so its list shows the new selection flags.
        if (outlineFragment != null) {
            RecyclerView.Adapter adapter = outlineFragment.getSessionAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        String url = PtEduApplication.getProxy($.getContext()).getProxyUrl(info.getVideoUrl());
        videoPlayer.setUp(url, info.getName(), 0);
        // The start position reaches the player through seekToInAdvance before startVideo, so a
        // resume begins there and not at 0.
        videoPlayer.seekToInAdvance = position;
        videoPlayer.startVideo();

        // Every play that gets past the checks above reports a hit for this lesson id.
        ApiFactory.of($).article().addHit(getId());

        PlaybackRecord record = lesson.getPlayRecord();
        // The record keeps the 1-based numbers, which initFragments reads back on a later visit to
        // resume.
        if (record != null) {
            record.saveSession(session);
            record.saveItem(item);
            record.saveImage(lesson.getImage());
            record.saveTitle(lesson.getTitle());
            record.saveItemTitle(info.getName());
            record.savePlayTime(this.$.util().date().time());
        }

        // Scrolls the header layout back to the top so the player is in view.
        scrollLayout.toView(HeaderViewPager.class).scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        // When the player takes the back press, for example to leave full screen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player so that playback stops with the page.
        Jzvd.releaseAllVideos();

        // 离开视频页面
        ApiFactory.of($).analytics().onPageEnd("100", "进入视频页面");
    }

    @Override
    protected void onInit() {
        // 设置沉浸式状态栏
        ImmersionBar.with(this).barColor(R.color.colorBlackCun).statusBarDarkFont(false).init();
        // The top padding equals the status bar height, because the immersive bar is drawn over
        // the content.
        scrollLayout.toView().setPadding(0, this.$.statusHeight(), 0, 0);
        videoPlayer = playerContainer.toView(MQVideoPlayer.class);

        // 进入视频页面
        ApiFactory.of($).analytics().onPageStart("100", "进入视频页面");
        this.adManager = ApiFactory.of($).ad();
        // The flag makes the next onResume start the load.
        this.needsReload = true;
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player while the page is hidden; onResume restarts it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the playback that goOnPlayOnPause paused.
        Jzvd.goOnPlayOnResume();

        if (this.needsReload) {
            this.loadData(true);
            this.needsReload = false;
        }
    }

    public void openAd() {
        adContainer.visible(View.GONE);
        AppConfig appConfig = ApiFactory.of($).appInfo().getConfig();
        // The ad container is hidden in every case; the ad selection is cleared only for paid
        // lessons or in review mode.
        if (lesson.isNeedBuy() || (appConfig != null && appConfig.isReview())) {
            adManager.clearSelection();
        }
    }

    void showAdAfterPlay(final int session, final int item) {
        // openAd runs first so the ad state is updated before the video starts at position 0.
        openAd();

        play(session, item, 0);
    }

    void updateSwitchPlayer() {
        $.util().log().debug(LessonPlayerActivity.class, "updateSwitchPlayer");
        if (lesson != null) {
            // Previous is off only at the very first item, and next only at the last item of the
            // last section. Example: sections of 3 and 4 items disable next at sessionIndex 1,
            // itemIndex 3.
            if (sessionIndex == 0 && itemIndex == 0) {
                videoPlayer.setHasPrevious(false);
                $.util().log().debug(LessonPlayerActivity.class, "setHasPrevious false");
            } else {
                videoPlayer.setHasPrevious(true);
                $.util().log().debug(LessonPlayerActivity.class, "setHasPrevious true");
            }

            if (sessionIndex == lesson.getSessions().size() - 1 &&
                    itemIndex == lesson.getSessions().get(sessionIndex).getItems().size() - 1) {
                videoPlayer.setHasNext(false);
                $.util().log().debug(LessonPlayerActivity.class, "setHasNext false");
            } else {
                videoPlayer.setHasNext(true);
                $.util().log().debug(LessonPlayerActivity.class, "setHasNext true");
            }
        }
    }

    void showDownloadFile() {
        final String link = lesson.getDownloadUrl();
        // A blank link hides the box, but the click listener is attached either way and copies the
        // link to the clipboard.
        downloadBox.visible($.util().str().isBlank(link) ? View.GONE : View.VISIBLE);
        downloadBox.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                $.clipboardText(link);
                $.toast("课件下载地址已经复制");
            }
        });
    }
}
