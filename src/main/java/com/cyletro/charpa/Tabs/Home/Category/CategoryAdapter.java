/*
 * Fills a grid with one cell per CategoryModel. A cell is inflated only when none is recycled, and
 * Glide loads the model's image into it. The two typefaces are taken in and kept, but the cells
 * here show only the image.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.R;

import java.util.ArrayList;

/**
 * Grid cells of a category page: each shows the category's picture (its name is in the picture).
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference; the count and each cell follow it at the time they
     * are asked for.
     */
    private ArrayList<CategoryModel> items;
    private Context context;
    Typeface tfBold, tfNormal;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> items, Typeface tfBold, Typeface tfNormal) {
        this.context = context;
        this.items = items;
        this.tfBold = tfBold;
        this.tfNormal = tfNormal;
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
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_cell, parent, false);
        }
        ImageView img = convertView.findViewById(R.id.category_cell_image);
        // Glide shows the ph drawable while loading and also when the load fails, so a recycled
        // cell does not keep the previous picture.
        Glide.with(context).load(items.get(position).getImage()).apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph)).into(img);
        return convertView;
    }
}
