// Stand-in for com.rd.PageIndicatorView: a row of dots, the selected one filled; it follows the ViewPager
// named by app:piv_viewPager, since the caller only sets the count and first selection.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int selection;
    private int pagerId;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
        // Only piv_viewPager is read here. The library's other attributes, such as piv_radius,
        // piv_selectedColor and piv_unselectedColor, are ignored, so the radius and colors stay
        // fixed.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("piv_viewPager".equals(attrs.getAttributeName(i))) pagerId = attrs.getAttributeResourceValue(i, 0);
        }
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View pager = pagerId != 0 ? getRootView().findViewById(pagerId) : null;
        if (pager instanceof ViewPager) {
            ((ViewPager) pager).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) { setSelection(position); }
            });
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFF2E7D32 : 0xFFBDBDBD);
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
