/*
 * Plays a course's videos: a player sits on top, and a tab bar below it has a detail fragment as
 * its first tab and an outline fragment as its second. onInit binds the player and sets needLoad,
 * so the first onResume calls loadData. loadData wires the tabs and fetches the course by the
 * intent's id. A cached response builds the player, fragments and purchase footer, while a
 * non-cached one refreshes only the footer and outline. play keeps the 0-based sessionIndex and
 * itemIndex that the previous/next handlers, getCurrentItemId and updateSwitchPlayer read, and it
 * saves 1-based progress that initFragments later resumes from.
 */
package com.valsanor.wuziqi.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.flyco.tablayout.CommonTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.api.ApiResponse;
import com.valsanor.wuziqi.core.api.callback.ResultCallback;
import com.valsanor.wuziqi.callback.Toggle;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.Course;
import com.valsanor.wuziqi.model.Lesson;
import com.valsanor.wuziqi.model.Session;
import com.valsanor.wuziqi.model.UserInfo;
import com.valsanor.wuziqi.data.realm.PlayRecord;
import com.valsanor.wuziqi.main.widget.MQVideoPlayer;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.ui.VideoProxy;
import com.valsanor.wuziqi.fragment.LessonDetailFragment;
import com.valsanor.wuziqi.fragment.LessonOutlineFragment;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

public class LessonPlayerActivity extends RatingBaseActivity {

    /**
     * Puts the course id under the extra key that getId reads back, then opens this activity with
     * the base activity's animated start.
     */
    public static void launch(BaseActivity activity, String id) {
        Intent intent = new Intent(activity, LessonPlayerActivity.class);
        intent.putExtra("KEY_LESSON_ID", id);
        activity.startActivityAnimate(intent);
    }

    /**
     * The fetched course; it stays null until loadData's first successful response, which is why
     * initFragments and updateOutline check it.
     */
    Course lesson;
    MQVideoPlayer videoPlayer;

    /**
     * Toggle obtained from ServiceFactory; openAd resets it and updateNeedBuy asks it isReady.
     */
    Toggle adController;

    @MQBindElement(R.id.tab_bar_main)
    UiElement tabBarMain;

    LessonDetailFragment firstFragment;
    LessonOutlineFragment outlineFragment;

    int unusedCount = 0;
    /**
     * Set by the first fetch so only that fetch passes force=true; later fetches, such as the
     * reload after a purchase, pass false.
     */
    boolean requested = false;
    /**
     * Set in onInit and cleared by onResume after it loads, so loadData(true) runs on the first
     * resume only, not on every return to the activity.
     */
    boolean needLoad = false;

    /**
     * 0-based indices of the item now loaded in the player; play receives 1-based positions and
     * stores them minus one.
     */
    int sessionIndex = 0;
    int itemIndex = 0;

    String getId() {
        return getIntent().getStringExtra("KEY_LESSON_ID");
    }

    @MQBindElement(R.id.rl_ad_container_box)
    UiElement adContainer;
    @MQBindElement(R.id.ll_vip)
    UiElement vipLayout;

    /**
     * Called from both onSetItems and the cached fetch response, and it does nothing until the two
     * fragments and the course all exist, so whichever arrives last does the work. It resumes
     * saved progress through the three-argument play, which skips the ad decision made by the
     * two-argument one.
     */
    void initFragments() {
        if (firstFragment == null || outlineFragment == null || lesson == null) return;
        firstFragment.setLesson(lesson);
        outlineFragment.setLesson(lesson);

        PlayRecord progress = lesson.getOrCreateProgress();
        if (progress != null) {
            // Saved session and item are 1-based, so zero means nothing was played yet. The time
            // is cast to int before multiplying: 12.7 becomes 12 and then 12000.
            if (progress.getSession() > 0 && progress.getItem() > 0) {
                play(progress.getSession(), progress.getItem(), (int)progress.getCurrTime() * 1000);
            }
        }
    }

    /**
     * Shows the course image as the thumbnail. When the first session has items, it prepares that
     * session's first item without starting it, resets both indices to 0 and refreshes the
     * previous/next flags.
     */
    void initVideoPlayer() {
        if (isFinishing()) return;
        MQElement playerImageView = $.element(videoPlayer.thumbImageView);
        playerImageView.adjustViewBounds(true);
        playerImageView.scaleType(ImageView.ScaleType.CENTER_CROP);
        playerImageView.loadImageFadeIn(lesson.getImage());
        if (lesson.getSessions() != null && lesson.getSessions().size() > 0) {
            if (lesson.getSessions().get(0).getItems() != null && lesson.getSessions().get(0).getItems().size() > 0) {
                String url = VideoProxy.getProxy($.getContext()).getProxyUrl(lesson.getSessions().get(0).getItems().get(0).getVideoUrl());
                videoPlayer.setUp(url, lesson.getTitle(), 0);
                videoPlayer.setOnStatePlayingListener(new MQVideoPlayer.OnStatePlayingListener() {
                    @Override
                    public void onStatePlaying() {
                        if (outlineFragment != null && outlineFragment.getOutlineAdapter() != null)
                            outlineFragment.getOutlineAdapter().notifyDataSetChanged();
                    }
                });
                sessionIndex = 0;
                itemIndex = 0;
                updateSwitchPlayer();
            }
        }

        // Registered even when the course has no items. Both handlers work on the 0-based indices
        // and hand play 1-based positions, so they pass through its ad decision.
        videoPlayer.setOnSwitchPlayListener(new MQVideoPlayer.OnSwitchPlayListener() {
            @Override
            public void onPlayNext() {
                int commitSessionIndex = sessionIndex, commitItemIndex = itemIndex;
                // At the last item of a session this rolls over to the next session's first item:
                // with indices (0, 2) in a three-item session, it calls play(2, 1).
                if (itemIndex + 1 >= lesson.getSessions().get(sessionIndex).getItems().size()) {
                    commitItemIndex = 0;
                    commitSessionIndex++;
                } else {
                    commitItemIndex++;
                }
                play(commitSessionIndex + 1, commitItemIndex + 1);
            }

            @Override
            public void onPlayPrevious() {
                int commitSessionIndex = sessionIndex, commitItemIndex = itemIndex;
                // At a session's first item this moves to the previous session's last item: from
                // indices (1, 0), with four items in session 0, it calls play(1, 4).
                if (itemIndex <= 0) {
                    commitSessionIndex--;
                    commitItemIndex = lesson.getSessions().get(commitSessionIndex).getItems().size() - 1;
                } else {
                    commitItemIndex--;
                }
                play(commitSessionIndex + 1, commitItemIndex + 1);
            }
        });

    }

    void loadData(final boolean showLoading) {
        // Registered again on every call, including the reload after a purchase.
        tabBarMain.toView(MQTabBarLayout.class).setTabBarLayoutListener(new MQTabBarLayout.MQTabBarLayoutListener() {
            @Override
            public boolean onSelectItem(int position, MQTabBarLayout.MQTabBarItem item) {
                return true;
            }

            @Override
            public void onSelectedItem(int position, MQTabBarLayout.MQTabBarItem item) {
                // Header scrolling follows the tab now shown; each tab fragment must implement
                // ScrollableContainer, or this cast throws.
                scrollableLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) item.getFragment());
            }

            @Override
            public void onSetItems(List<MQTabBarLayout.MQTabBarItem> tabBarItemList) {
                // Tab 0 is cast to the detail fragment and tab 1 to the outline fragment, so the
                // tab order must match.
                firstFragment = (LessonDetailFragment) tabBarItemList.get(0).getFragment();
                outlineFragment = (LessonOutlineFragment) tabBarItemList.get(1).getFragment();
                scrollableLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer(firstFragment);
                initFragments();
            }

            @Override
            public void onSetItemsFinish(CommonTabLayout commonTabLayout) {

            }
        });
        if (showLoading) {
            $.openLoading();
        }
        String id = getId();
        boolean force = false;
        if (!requested) {
            requested = force = true;
        }
        ServiceFactory.of($).lessonService().fetchLesson(id, force, new ResultCallback() {
            @Override
            public void onResponse(ApiResponse resp) {
                if (showLoading) {
                    $.closeLoading();
                }
                if (resp.isSuccess()) {
                    lesson = resp.getData(Course.class);
                    // A cached response builds the player and fragments. A non-cached one only
                    // refreshes the purchase footer and the outline's copy of the course, and
                    // leaves the player as it was.
                    if (resp.isCached()) {
                        initVideoPlayer();
                        initFragments();
                        updateNeedBuy();
                    } else {
                        updateNeedBuy();
                        updateOutline();
                    }
                } else {
                    // On failure the message is shown and the activity closes.
                    $.toast(resp.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The video library gets the back press first; when it returns true, it has handled the
        // press and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every player and ends the page timing that onInit started under the same id.
        Jzvd.resetAllVideos();
        ServiceFactory.of($).statsService().trackPageEnd("100", "进入视频页面");
    }

    @MQBindElement(R.id.player_main)
    UiElement playerLayout;

    @Override
    protected void onInit() {
        ImmersionBar.with(this)
                .barColor(R.color.colorBlackCun)
                .statusBarDarkFont(false)
                .init();
        // Pads the scrollable layout by the status bar height so its content starts below the
        // immersive bar.
        scrollableLayout.toView().setPadding(0, $.statusHeight(), 0, 0);
        videoPlayer = playerLayout.toView(MQVideoPlayer.class);
        ServiceFactory.of($).statsService().trackPageStart("100", "进入视频页面");
        adController = ServiceFactory.of($).toggle();
        // Loading is left to onResume, which checks this flag.
        needLoad = true;
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        if (needLoad) {
            loadData(true);
            needLoad = false;
        }
    }

    @MQBindElement(R.id.tv_resource)
    UiElement resourceText;

    @MQBindElement(R.id.rl_lesson_footer)
    UiElement lessonFooter;

    @MQBindElement(R.id.ll_resource)
    UiElement resourceLayout;

    @MQBindElement(R.id.rl_download)
    UiElement downloadLayout;

    public void openAd() {
        // Always hides the ad container. The toggle is reset only for a paid course or when the
        // config is in review; because && binds before ||, a paid course resets it even without a
        // config.
        adContainer.visible(View.GONE);
        AppConfig appConfig = ServiceFactory.of($).appInfoService().getConfig();
        if (lesson.isNeedBuy() || appConfig != null && appConfig.isReview()) adController.reset();
    }


    /**
     * For a paid course with ads on, a VIP plays directly, and anyone else goes
     * through showAdAfterPlay. Without a config, outside review, or with ads off, play starts
     * directly. Otherwise, on a free course in review with ads, the ad path is taken.
     */
    public void play(int session, int item) {
        AppConfig appConfig = ServiceFactory.of($).appInfoService().getConfig();
        if (lesson.isNeedBuy() && appConfig != null && appConfig.isShowAd()) {
            UserInfo userInfo = ServiceFactory.of($).accountService().getUserInfo();
            if (userInfo != null && userInfo.isVip()) {
                this.play(session, item, 0);
                return;
            }
        } else if (appConfig == null || !appConfig.isReview() || !appConfig.isShowAd()) {
            this.play(session, item, 0);
            return;
        }
        showAdAfterPlay(session, item);
    }


    // session and item are 1-based positions in the outline
    public void play(int session, int item, int time) {
        if (isFinishing()) return;
        // Clears the selected flag on every item before the bounds checks, so even a rejected
        // position leaves nothing selected.
        for (Session s : lesson.getSessions()) {
            for (Lesson m : s.getItems()) {
                m.setSelected(false);
            }
        }
        // Upper bounds on the 1-based positions: with three sessions, a session of 4 returns here.
        if (lesson.getSessions() == null || lesson.getSessions().size() < session) return;
        if (lesson.getSessions().get(session - 1).getItems() == null || lesson.getSessions().get(session - 1).getItems().size() < item) return;
        // This local shadows the field: lesson is the item to play, and this.lesson is the course.
        Lesson lesson = this.lesson.getSessions().get(session - 1).getItems().get(item - 1);
        boolean pass = true;
        // An item with an empty name counts as locked and only shows the unlock toast.
        if (lesson.isNameEmpty()) {
            pass = false;
        }
        if (pass) {
            sessionIndex = session - 1;
            itemIndex = item - 1;
            updateSwitchPlayer();
            lesson.setSelected(true);
            if (outlineFragment != null) {
                RecyclerView.Adapter adapter = outlineFragment.getOutlineAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            String url = VideoProxy.getProxy($.getContext()).getProxyUrl(lesson.getVideoUrl());
            videoPlayer.setUp(url, lesson.getName(), 0);
            // Set after setUp and before startVideo so the new video begins at time rather than at
            // 0.
            videoPlayer.seekToInAdvance = time;
            videoPlayer.startVideo();
            // Counts a hit on the course id, not on the item id.
            ServiceFactory.of($).articleService().addHit(getId());
            // Progress keeps the 1-based positions, which initFragments reads back on a later
            // visit.
            PlayRecord playRecord = this.lesson.getOrCreateProgress();
            if (playRecord != null) {
                playRecord.saveSession(session);
                playRecord.saveItem(item);
                playRecord.saveImage(this.lesson.getImage());
                playRecord.saveTitle(this.lesson.getTitle());
                playRecord.saveItemTitle(lesson.getName());
                playRecord.savePlayTime($.util().date().time());
            }
            scrollableLayout.toView(HeaderViewPager.class).scrollTo(0, 0);
        } else {
            $.toast("本节课需要解锁后才可以继续观看！");
        }
    }

    /**
     * Yields null when there is no course or the current session has no items, and also when
     * reading the item throws, for example when an index is past the end.
     */
    public String getCurrentItemId() {
        String itemId = null;
        try {
            if (lesson != null && lesson.getSessions() != null && lesson.getSessions().size() > 0
                    && lesson.getSessions().get(sessionIndex).getItems() != null && lesson.getSessions().get(sessionIndex).getItems().size() > 0) {
                itemId = lesson.getSessions().get(sessionIndex).getItems().get(itemIndex).getId();
            }
        } catch (Exception e) {
        }
        return itemId;
    }


    /**
     * The ad path hides the container and may reset the toggle through openAd, then plays from the
     * start.
     */
    void showAdAfterPlay(int session, int item) {
        openAd();
        play(session, item, 0);
    }

    void showDownloadFile() {
        final String link = lesson.getFile();
        // The download row is shown only for a non-blank link; a click copies the link to the
        // clipboard rather than downloading it.
        downloadLayout.visible($.util().str().isBlank(link) ? View.GONE : View.VISIBLE);
        downloadLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement mqElement) {
                $.clipboardText(link);
                $.toast("课件下载地址已经复制");
            }
        });
    }

    public boolean isPlaying() {
        return videoPlayer.state == 3;
    }

    /**
     * Until the toggle is ready, openAd runs. Once it is ready, a free course outside review, or
     * with no config, just hides the ad container. The footer is then built for paid and free
     * courses alike.
     */
    void updateNeedBuy() {
        if (!adController.isReady()) {
            openAd();
        } else if (!lesson.isNeedBuy()) {
            AppConfig appConfig = ServiceFactory.of($).appInfoService().getConfig();
            if (appConfig == null || !appConfig.isReview()) {
                adContainer.visible(View.GONE);
            }
        }
        if (lesson.isNeedBuy()) {
            resourceText.text(lesson.getExtraCount() + " 资源币解锁课程");
            vipLayout.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement mqElement) {
                    ServiceFactory.of($).statsService().trackEvent("102", "点击视频页面VIP充值");
                    CoinExchangeActivity.openCoinExchange(LessonPlayerActivity.this);
                }
            });
            resourceLayout.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement mqElement) {
                    ServiceFactory.of($).statsService().trackEvent("103", "点击视频页面解锁");
                    // The click checks the field again, because a reload after a purchase replaces
                    // the course.
                    if (lesson.isNeedBuy()) {
                        $.confirm("确定要消耗" + lesson.getExtraCount() + "资源币解锁课程吗？",
                                new MQAlert.MQOnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // When checkLogin returns false, nothing further happens
                                        // here.
                                        if (ServiceFactory.of($).accountService().checkLogin()) {
                                            $.openLoading();
                                            ServiceFactory.of($).coinService().buy(lesson.getId(), new ResultCallback() {
                                                @Override
                                                public void onResponse(ApiResponse resp) {
                                                    if (resp.isSuccess()) {
                                                        ServiceFactory.of($).statsService().trackEvent("108", "成功消耗资源币解锁课程");
                                                        // A successful purchase reloads without the loading
                                                        // dialog and without force. The toast and the
                                                        // closing of the loading dialog run for success and
                                                        // failure alike.
                                                        loadData(false);
                                                    }
                                                    $.toast(resp.getMessage());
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
                }
            });
            showDownloadFile();
            lessonFooter.visible(View.VISIBLE);
            resourceLayout.visible(View.VISIBLE);
        } else {
            // A free course keeps the footer only for its file download.
            try {
                if ($.util().str().isNotBlank(lesson.getFile())) {
                    showDownloadFile();
                    // Only the download row shows; the unlock row stays hidden.
                    resourceLayout.visible(View.GONE);
                    lessonFooter.visible(View.VISIBLE);
                } else {
                    lessonFooter.visible(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void updateOutline() {
        // Passes the fresh course to the outline once that fragment exists.
        if (outlineFragment != null && lesson != null) {
            outlineFragment.setLesson(lesson);
        }
    }

    @MQBindElement(R.id.scrollableLayout)
    UiElement scrollableLayout;

    void updateSwitchPlayer() {
        $.util().log().debug(LessonPlayerActivity.class, "updateSwitchPlayer");
        if (lesson != null) {
            // Previous is off only at the very first item, and next only at the last item of the
            // last session. With two sessions, the second holding three items, (1, 2) turns next
            // off, while (1, 0) keeps both on.
            if (sessionIndex == 0 && itemIndex == 0) {
                videoPlayer.setHasPrevious(false);
                $.util().log().debug(LessonPlayerActivity.class, "setHasPrevious false");
            } else {
                videoPlayer.setHasPrevious(true);
                $.util().log().debug(LessonPlayerActivity.class, "setHasPrevious true");
            }
            if (sessionIndex == lesson.getSessions().size() - 1 && itemIndex == lesson.getSessions().get(sessionIndex).getItems().size() - 1) {
                videoPlayer.setHasNext(false);
                $.util().log().debug(LessonPlayerActivity.class, "setHasNext false");
            } else {
                videoPlayer.setHasNext(true);
                $.util().log().debug(LessonPlayerActivity.class, "setHasNext true");
            }
        }
    }
}
