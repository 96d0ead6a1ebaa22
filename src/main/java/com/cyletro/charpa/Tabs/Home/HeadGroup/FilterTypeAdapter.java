/*
 * Binds a list of FilterTypeModel items to image-only filter_type_cell views, loading each image
 * with Glide and showing the ph drawable while loading and on failure. Views are recycled through
 * a ViewHolder kept in the view's tag. The list is the caller's own, and getCount reads its size
 * at each call.
 */
package com.cyletro.charpa.Tabs.Home.HeadGroup;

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

public class FilterTypeAdapter extends BaseAdapter {

    private ArrayList<FilterTypeModel> types;

    Typeface tf;
    String type;
    private Context context;

    public FilterTypeAdapter(Context context, ArrayList<FilterTypeModel> types, Typeface tf) {
        this.context = context;
        this.tf=tf;
        this.type=type;
        this.types=types;
    }

    // Every cell is the same filter_type_cell, so one view type serves all items
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private class ViewHolder {
        private ImageView img;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A view is inflated and its ImageView looked up only the first time; recycled views reuse
        // the holder from their tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // With a null root, attachToRoot has no parent to attach to, so the inflated cell
            // itself is returned.
            convertView = mInflater.inflate(R.layout.filter_type_cell, null,true);

            holder.img = convertView.findViewById(R.id.filter_type_cell_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is requested again on every bind, so a recycled view drops the image of its
        // earlier item.
        Glide.with(context).load(types.get(position).getImage()).apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph)).into(holder.img);
        return convertView;
    }
}
