// Stand-in for CardStackView 2.x (com.yuyakaido.android:card-stack-view, support RecyclerView
// based): the view is a plain RecyclerView; the stacking and swiping live in CardStackLayoutManager.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CardStackView extends RecyclerView {

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
