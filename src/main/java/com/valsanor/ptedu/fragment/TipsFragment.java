/*
 * Shows tips as a swipeable card stack, with share and collect buttons that act on the top card.
 * onInit takes the collection service, sets the nav bar, installs the CardStackLayoutManager,
 * makes the first loadCards request and then wires the two buttons. Each loaded batch either
 * creates the adapter or is appended to it, and a swipe requests more cards when three remain. The
 * collect icon is reset on every swipe and set to the collected image only after a successful
 * addCollection.
 */
package com.valsanor.ptedu.fragment;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.adapter.TipsAdapter;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.model2.Post;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class TipsFragment extends BaseFragment {
    @MQBindElement(R.id.cv_main)
    GoldInfoElement cardStackView;
    @MQBindElement(R.id.iv_share)
    GoldInfoElement shareAction;
    @MQBindElement(R.id.iv_collection)
    GoldInfoElement collectAction;

    /**
     * Null until the first successful load, which is why the swipe handler and both buttons check
     * it.
     */
    TipsAdapter cardAdapter;

    private CardStackLayoutManager cardLayoutManager;

    CollectionService collectionService;
    
    /**
     * A failed request changes nothing and is not retried here. The next chance to load is the
     * swipe that leaves exactly three cards.
     */
    private void loadCards(){
        ApiFactory.of($).article()
                   .getTips("67",new ResponseCallback() {
                       @Override
                       public void onResult(ApiResponse response) {
                            if(response.isSuccess()){
                                List<Post> posts = response.getData(List.class);

                                // The first success creates the adapter and attaches it. Later
                                // successes append through addDatas, and notifyDataSetChanged
                                // redraws the stack.
                                if(cardAdapter == null){
                                    cardAdapter = new TipsAdapter($.getContext(),posts);
                                    cardStackView.toView(CardStackView.class)
                                     .setAdapter(cardAdapter);
                                }else{
                                    cardAdapter.addDatas(posts);
                                    cardAdapter.notifyDataSetChanged();
                                    $.util().log().debug(TipsFragment.class,"addDatas");
                                }
                            }
                       }
                   });
    }

    private void initCardLayoutManager(){
        cardLayoutManager = new CardStackLayoutManager(getContext(), new CardStackListener() {
            @Override
            public void onCardRewound() {
            }

            @Override
            public void onCardDragging(com.yuyakaido.android.cardstackview.Direction direction, float ratio) {
            }

            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardSwiped(com.yuyakaido.android.cardstackview.Direction direction) {
                // The icon goes back to the uncollected image on every swipe. The handler does not
                // read the new top post's collected flag.
                collectAction.image(R.mipmap.icon_jiqiao_collection);

                if(cardAdapter != null) {
                    int count = cardAdapter.getItemCount();
                    int position = cardLayoutManager.getTopPosition();

                    // load more cards when three are left
                    if ((count - (position + 1)) == 3){
                        $.util().log().debug(TipsFragment.class,"loadCards ");

                        loadCards();
                    }
                }
            }
        });

        // Three cards are drawn in the stack, each further one scaled by 0.95 and offset by the
        // 6.0 interval. A drag counts as a swipe past the 0.3 threshold, and a zero max degree
        // keeps cards from tilting.
        cardLayoutManager.setVisibleCount(3) ;
        cardLayoutManager.setTranslationInterval(6.0f);
        cardLayoutManager.setScaleInterval(0.95f);
        cardLayoutManager.setSwipeThreshold(0.3f);
        cardLayoutManager.setMaxDegree(0);
        cardLayoutManager.setStackFrom(com.yuyakaido.android.cardstackview.StackFrom.Bottom);
        // FREEDOM, with both scroll directions enabled, lets a card leave the stack in any
        // direction.
        cardLayoutManager.setDirections(com.yuyakaido.android.cardstackview.Direction.FREEDOM);
        cardLayoutManager.setCanScrollHorizontal(true);
        cardLayoutManager.setCanScrollVertical(true);

        // onInit runs this before loadCards, so the view has its layout manager before the adapter
        // is attached.
        cardStackView.toView(CardStackView.class)
         .setLayoutManager(cardLayoutManager);
    }

    void initNav(){
        getRatingActivity().showNavBar("PPT小技巧",false);
        getRatingActivity().getNavBar().hideShadow();
    }

    @Override
    public void onInit(MQElement e) {
        // Set before the buttons are wired, because the collect handler calls it.
        collectionService = ApiFactory.of($).collection();

        initNav();

        // 初始化卡片
        initCardLayoutManager();

        loadCards();


        shareAction.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if(cardAdapter != null){
                    // Acts on the item at the position returned by getTopPosition(). A null item sends nothing.
                    int position = cardLayoutManager.getTopPosition();
                    Post post = cardAdapter.getItem(position);
                    if(post != null){
                        ApiFactory.of($).share()
                                  .shareArticle(post, new ResponseCallback() {
                                      @Override
                                      public void onResult(ApiResponse response) {
                                      }
                                  });
                    }

                }
            }
        });

        collectAction.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if(cardAdapter != null){
                    // Uses the same top-card lookup as share, so both buttons act on the card
                    // currently in front.
                    int position = cardLayoutManager.getTopPosition();
                    Post post = cardAdapter.getItem(position);
                    if(post != null){
                        // Tracking fires before the request. The callback then marks the post
                        // collected and swaps the icon, once the request succeeded.
                        ApiFactory.of($).analytics()
                         .onEvent("301","点击攻略页面收藏");
                        collectionService.addCollection(post, new ResponseCallback() {
                            @Override
                            public void onResult(ApiResponse response) {
                                if (!response.isSuccess()) {
                                    // On failure the server message is shown, and both the post's
                                    // collected flag and the icon stay as they were.
                                    $.toast(response.getMessage());
                                    return;
                                }
                                post.setCollected(true);

                                collectAction.image(R.mipmap.icon_jiqiao_collection_yes);
                                $.toast("技巧收藏成功");
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_jiqiao;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Hides the shadow again on each visibility, because the other tabs turn it on.
        initNav();
    }
}
