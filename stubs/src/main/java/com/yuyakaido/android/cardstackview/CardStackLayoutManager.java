// Stand-in for CardStackView 2.x's CardStackLayoutManager: lays the items out as a stack from the
// top position, drags the top card with RecyclerView's own touch scrolling, and when the drag ends
// swipes the card away (past the threshold, in an allowed direction) or puts it back.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final float density;
    private final CardStackListener listener;
    private int topPosition = 0;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private StackFrom stackFrom = StackFrom.None;
    private List<Direction> directions = Direction.FREEDOM;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private int dragX, dragY;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // the bottom card is added first so the top card is drawn over it
        for (int position = Math.min(topPosition + visibleCount, state.getItemCount()) - 1; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + getDecoratedMeasuredWidth(card), getPaddingTop() + getDecoratedMeasuredHeight(card));
        }
        placeCards();
    }

    private void placeCards() {
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            int index = getPosition(card) - topPosition;
            float scale = 1.0f - index * (1.0f - scaleInterval);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationX(index == 0 ? dragX : 0);
            card.setTranslationY(index == 0 ? dragY : stackFrom == StackFrom.Bottom ? index * translationInterval * density : 0);
            card.setRotation(index == 0 && getWidth() > 0 ? maxDegree * dragX / getWidth() : 0);
        }
    }

    private Direction direction() {
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            return dragX < 0 ? Direction.Left : Direction.Right;
        }
        return dragY < 0 ? Direction.Top : Direction.Bottom;
    }

    private float ratio() {
        float ratio = Math.max(getWidth() > 0 ? Math.abs(dragX) / (float) getWidth() : 0,
                getHeight() > 0 ? Math.abs(dragY) / (float) getHeight() : 0);
        return Math.min(ratio, 1.0f);
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return drag(-dx, 0) ? dx : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return drag(0, -dy) ? dy : 0;
    }

    private boolean drag(int x, int y) {
        if (topPosition >= getItemCount()) {
            return false;
        }
        dragX += x;
        dragY += y;
        placeCards();
        listener.onCardDragging(direction(), ratio());
        return true;
    }

    /** When the finger (or fling) stops, the dragged card is swiped away or put back. */
    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || (dragX == 0 && dragY == 0)) {
            return;
        }
        Direction direction = direction();
        boolean swiped = ratio() >= swipeThreshold && directions.contains(direction);
        dragX = 0;
        dragY = 0;
        if (swiped) {
            topPosition++;
            requestLayout();
            listener.onCardSwiped(direction);
        } else {
            placeCards();
            listener.onCardCanceled();
        }
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /** In dp, between the cards of the stack. */
    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    /** Each card behind is this much smaller than the one before (0.95: 5% smaller). */
    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    /** Part of the view's width or height a card must be dragged to be swiped. */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    /** Rotation of the top card when dragged by the view's full width. */
    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }
}
