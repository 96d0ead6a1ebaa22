/*
 * Shows every item of a ListAdapter side by side in one row and lets the user scroll the row
 * sideways by dragging. setAdapter registers a data observer, so any data change rebuilds all
 * children through fillViews, which also routes each child's click to performItemClick. onMeasure
 * makes the row as tall as its tallest child. onLayout places the children left to right and
 * computes maxScroll, which scrollTo uses to clamp the offset. The touch methods share lastX and
 * dragging, so a sideways move past the touch slop takes the gesture from both the children and
 * the parent.
 */
package com.cyletro.charpa.Tabs.Home;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal strip of all the adapter's views, scrolled by dragging. Views are made anew on
 * every data change (no recycling).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * Rightmost allowed scroll offset, recomputed in every onLayout; it stays 0 until the first
     * layout, so any earlier scroll is clamped to 0.
     */
    private int maxScroll;
    /**
     * X of the last touch point used, shared by onInterceptTouchEvent and onTouchEvent so both
     * measure movement from the same start.
     */
    private float lastX;
    private boolean dragging;
    /**
     * Distance in pixels a finger must move before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;

    /**
     * One instance is kept so the same object can be unregistered when the adapter is replaced;
     * both a change and an invalidation rebuild every child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs for a null adapter, which leaves the row empty.
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    public void scrollTo(int x) {
        scrollTo(x, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example with maxScroll 300: scrollTo(-20) lands at 0 and scrollTo(500) at 300. The y
        // argument is ignored and is always 0.
        super.scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
    }

    private void fillViews() {
        // The InLayout variants skip a layout request per child; the single requestLayout at the
        // end covers them all.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing null as convertView means a fresh view is made for each item on each
            // rebuild.
            final View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // Index -1 appends, so children keep adapter order, which onLayout relies on for
            // left-to-right placement.
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter field at click time, so the id comes from whichever
                    // adapter is set when the tap happens.
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height left for children after vertical padding; it is offered to children that do not
        // fix their own height.
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A child with a fixed width gets exactly that width. Wrap and match children are
            // measured unconstrained and take their natural width, so the row can be wider than
            // the view, which is what scrolling covers.
            int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeight;
            // Example with an exact parent spec of 400 and padding 10 + 10: a MATCH_PARENT child
            // is measured at exactly 380, and a WRAP_CONTENT child at most 380.
            if (lp.height >= 0) {
                childHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight),
                        lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
                                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            child.measure(childWidth, childHeight);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The tallest child plus padding, reconciled with the parent's spec by resolveSize.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The width takes whatever the parent offers, independent of the children's total width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // The divider is added after every child, including the last, so the content ends with
            // one trailing gap.
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // Example with three 200px children, divider 0, no padding and a view 360 wide: x ends at
        // 600 and maxScroll is 240.
        maxScroll = Math.max(0, x + getPaddingRight() - (right - left));
        // Clamps the current offset again, so a row whose content shrank does not stay scrolled
        // past its new end.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a down event nothing is intercepted, so children still receive it and taps on items
        // keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true steals the rest of the gesture, so the following events go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A down event reaches here only when no child consumed it; returning true keeps the
            // following events coming.
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                    // A finger moving left raises the offset. For example, lastX 100 and x 80
                    // scroll 20px further right.
                    scrollTo(getScrollX() + (int) (lastX - ev.getX()));
                    lastX = ev.getX();
                }
                return true;
            default:
                // Any other action, such as up or cancel, ends the drag.
                dragging = false;
                return true;
        }
    }
}
