// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout: child 0 is the back (delete) layer, child 1
// the front; a horizontal drag slides the front aside by the back layer's width, away from the back's side.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends FrameLayout {
    interface StateListener { void onStateChanged(boolean open); }

    StateListener stateListener;
    private final ViewDragHelper drag;
    private int offset;
    private boolean open;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        drag = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) { return child == getChildAt(1); }

            @Override
            public int getViewHorizontalDragRange(View child) { return getChildAt(0).getWidth(); }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int rest = child.getLeft() - offset, max = openOffset();
                return rest + Math.max(Math.min(0, max), Math.min(Math.max(0, max), left - rest));
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) { offset += dx; }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int max = openOffset();
                move(xvel != 0 ? Math.signum(xvel) == Math.signum(max) : Math.abs(offset) * 2 > Math.abs(max), true);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    /** Where the front rests when open: beside a back layer that sits on the left, or else to the right of it. */
    private int openOffset() {
        View back = getChildAt(0);
        // The library reads the swipe side from its dragEdge attribute; this stub ignores
        // attributes and infers the side from where the back layer is laid out.
        return back.getLeft() + back.getRight() < getWidth() ? back.getWidth() : -back.getWidth();
    }

    void move(boolean toOpen, boolean animate) {
        open = toOpen;
        View front = getChildAt(1);
        int target = toOpen ? openOffset() : 0;
        if (animate && drag.smoothSlideViewTo(front, front.getLeft() - offset + target, front.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (drag.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            front.offsetLeftAndRight(target - offset);
            offset = target;
        }
        if (stateListener != null) stateListener.onStateChanged(toOpen);
    }

    @Override
    public void computeScroll() {
        if (drag.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() < 2) return;
        if (drag.getViewDragState() == ViewDragHelper.STATE_IDLE) offset = open ? openOffset() : 0;
        getChildAt(1).offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return drag.shouldInterceptTouchEvent(ev); }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag.processTouchEvent(ev);
        return true;
    }
}
