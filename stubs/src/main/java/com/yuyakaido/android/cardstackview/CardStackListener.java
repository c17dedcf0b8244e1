// Stand-in for CardStackView 2.x's CardStackListener: what CardStackLayoutManager reports.
package com.yuyakaido.android.cardstackview;

public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);
    void onCardSwiped(Direction direction);
    void onCardRewound();
    void onCardCanceled();
}
