/*
 * Binds special items to cells that show a title in the given typeface and a rounded image loaded
 * by Glide, with ph shown while loading and on error. The type string picks the layout when a cell
 * is inflated: "1" gives the home header cell and any other value gives the entourages cell. Both
 * layouts are read with the same ids, and views are recycled through a ViewHolder in the tag.
 */
package com.cyletro.charpa.Tabs.Home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyletro.charpa.R;

import java.util.ArrayList;

public class SpecialAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SpecialModel> specialItems;
    Typeface tf;
    String type;
    public  SpecialAdapter(Context aContext, ArrayList<SpecialModel> specialItems, Typeface font,String type) {
        this.context = aContext;
        this.tf=font;
        this.type=type;
        this.specialItems = specialItems;
    }

    /**
     * Every cell of one adapter has the same layout, so there is one view type for the adapter's
     * life, whatever the list holds.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return specialItems.size();
    }

    @Override
    public Object getItem(int i) {
        return specialItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The type is fixed, so a recycled view always has the layout this branch would pick;
            // a null type throws here.
            if(type.equals("1")) {
                view = inflater.inflate(R.layout.home_header_special, null, true);
            }else{
                view = inflater.inflate(R.layout.entourages_cell, null, true);
            }


            // Both layouts must contain special_name and a RoundedImageView special_img, or the
            // binding below throws.
            holder.title = view.findViewById(R.id.special_name);
            holder.img = view.findViewById(R.id.special_img);

            if(type.equals("2")) {
            }

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        // Rebound on every call, because a recycled cell keeps the previous item's content.
        holder.title.setText(specialItems.get(position).getTitle());
        holder.title.setTypeface(tf);
        Glide.with(context).load(specialItems.get(position).getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph)).into(holder.img);

        return view;
    }

    private class ViewHolder {
        protected TextView title;
        private RoundedImageView img;
    }



}
