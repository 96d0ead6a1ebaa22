// Stand-in for com.aigestudio.wheelpicker.WheelPicker: a scrolling column of values with one selected;
// a tap on a value selects it and tells the listener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends ScrollView {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final LinearLayout column;
    private List data = new ArrayList();
    private int selected;
    private Typeface typeface;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) { listener = l; }

    public void setTypeface(Typeface tf) {
        typeface = tf;
        for (int i = 0; i < column.getChildCount(); i++) ((TextView) column.getChildAt(i)).setTypeface(tf);
    }

    /** A list has no wrap-around to switch; the app only ever turns it off. */
    public void setCyclic(boolean cyclic) { }

    public int getCurrentItemPosition() { return selected; }

    /** Shows the values, the first one selected. */
    public void setData(List data) {
        this.data = data;
        column.removeAllViews();
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            TextView t = new TextView(getContext());
            t.setText(String.valueOf(data.get(i)));
            t.setTextSize(18);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, p, 0, p);
            t.setTypeface(typeface);
            final int pos = i;
            // This stub selects on a tap, and scrolling changes nothing; the library's wheel
            // selects the item a scroll leaves at its center.
            t.setOnClickListener(v -> select(pos));
            column.addView(t, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        selected = 0;
        scrollTo(0, 0);
        mark();
    }

    private void select(int pos) {
        selected = pos;
        mark();
        if (listener != null) listener.onItemSelected(this, data.get(pos), pos);
    }

    private void mark() {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView t = (TextView) column.getChildAt(i);
            t.setTextColor(i == selected ? 0xFF000000 : 0xFF9E9E9E);
            t.setBackgroundColor(i == selected ? 0x22000000 : 0);
        }
    }
}
