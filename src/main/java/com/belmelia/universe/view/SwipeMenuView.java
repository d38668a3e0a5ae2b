/*
 * Measures the first child at the full width and sums the other children's natural widths into
 * menuWidth. Those menu children are measured at the first child's height and laid beside the
 * content, outside the visible area. Touch handling moves the group's scroll position rather than
 * the children. Once a horizontal move passes the touch slop, the group claims the gesture and
 * follows the finger within the menu's range. On release it snaps fully open or shut.
 */
package com.belmelia.universe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid
 * out after it; a swipe (left, or right when leftSwipe is off) reveals the menu.
 */
public class SwipeMenuView extends ViewGroup {
    private boolean swipeEnable = true;
    private boolean ios = true;
    private boolean leftSwipe = true;
    private int menuWidth;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes the default touch handling accept ACTION_DOWN, so the moves that
        // follow reach onTouchEvent.
        setClickable(true);
    }

    public SwipeMenuView setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        return this;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        return this;
    }

    public void quickClose() {
        scrollTo(0, 0);
    }

    public void smoothClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset on every pass, since menu children may change or be hidden.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                // The content fills the width exactly; the row's height is the content's height,
                // or 0 if the content is gone.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Menu items take their natural width and exactly the content's height.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                left = child.getMeasuredWidth();
            } else if (leftSwipe) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            } else {
                // Right swipe: items stack leftwards from x = 0 into negative x, which a negative
                // scroll reveals.
                child.layout(right - child.getMeasuredWidth(), 0, right, child.getMeasuredHeight());
                right -= child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sets both the start point and the last point of the drag; onTouchEvent relies on
                // them.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops the parent list from taking over the gesture, for example to scroll
                    // vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                // A finger moving left gives a positive dx, which raises scrollX and uncovers a
                // menu laid out on the right.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                int target = (int) (getScrollX() + dx);
                int min = leftSwipe ? 0 : -menuWidth;
                int max = leftSwipe ? menuWidth : 0;
                // Clamped to the menu's range: with menuWidth 240 and left swipe, a target of 300
                // stays at 240 and a target of -20 at 0.
                scrollTo(Math.max(min, Math.min(max, target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Opens once more than half the menu shows: with menuWidth 240, scrollX 130
                    // snaps open to 240 and scrollX 100 snaps shut to 0.
                    boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                    scrollTo(open ? (leftSwipe ? menuWidth : -menuWidth) : 0, 0);
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        // A release without a drag falls through here, so an ordinary tap still reaches the click
        // handling.
        return super.onTouchEvent(ev);
    }
}
