/*
 * Backs a list view with plain strings: each row inflates addcategory_cell only when no view is
 * recycled, then sets that position's string in the normal font.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletro.charpa.R;

import java.util.ArrayList;

/**
 * One text row per name, in list order, for the province/city and category pickers.
 */
public class AddcategoryAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied.
     */
    private ArrayList<String> items;
    private Context context;
    private Typeface tfNormal;

    public AddcategoryAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        // The font is loaded once for the adapter rather than once per row.
        tfNormal = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the text is set every time so a reused row never shows its
        // old string.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.addcategory_cell, parent, false);
        }
        TextView title = convertView.findViewById(R.id.addcategory_cell_title);
        title.setTypeface(tfNormal);
        title.setText(items.get(position));
        return convertView;
    }
}
