// Stand-in for CardStackView 2.x's StackFrom: the side on which the cards behind the top one show.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Bottom
}
