// Stand-in for CardStackView 2.x's Direction: the way a card is dragged or swiped.
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.List;

public enum Direction {
    Left, Right, Top, Bottom;

    public static final List<Direction> FREEDOM = Arrays.asList(values());
}
