/*
 * Feeds a list of BannerModel to an AdapterView. Each cell is a recycled banner_cell whose image
 * Glide loads from the model's picture address. The list is kept as passed in, so a caller's later
 * changes show after notifyDataSetChanged.
 */
package com.cyletro.charpa.PublicUi;

import android.content.Context;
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
 * One offer picture per cell. The type passed in ("2" at every caller) is kept but not read.
 */
public class BannerAdapter extends BaseAdapter {

    private ArrayList<BannerModel> items;
    private Context context;
    String type;

    public BannerAdapter(Context context, ArrayList<BannerModel> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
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
        // Inflation happens only for a new cell; a recycled one keeps its view and gets a new
        // image.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.banner_cell, parent, false);
        }
        ImageView img = convertView.findViewById(R.id.banner_cell_image);
        // The same drawable stands in while loading and after a failed load.
        Glide.with(context).load(items.get(position).getPic()).apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph)).into(img);
        return convertView;
    }
}
