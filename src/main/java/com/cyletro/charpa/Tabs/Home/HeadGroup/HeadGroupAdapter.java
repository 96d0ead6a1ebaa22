/*
 * Binds NormalModel ads to normal_ad_cell rows for a HeadGroup screen, setting texts, fonts, price
 * colour, a thumbnail and a badge for urgent ads. Rows whose ad type is "4" or "5" move the date
 * into the price slot and show a fixed label and icon in place of the location. listData is the
 * caller's list and is read live, so items appended by HeadGroup appear once the adapter is
 * refreshed. Binding the last row calls headgroup.nextOffset(), which ties paging to scrolling,
 * while imageUrls is only a snapshot of image addresses taken at construction.
 */
package com.cyletro.charpa.Tabs.Home.HeadGroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalModel;

import java.util.ArrayList;

public class HeadGroupAdapter extends BaseAdapter {

    public static class ViewHolder {
        TextView title;
        TextView desc;
        TextView location;
        TextView price;
        TextView urgent;
        TextView date;

        ImageView image;
        ImageView priceThumb;
        ImageView dateThumb;
        ImageView locationThumb;
    }

    private ArrayList<String> imageUrls;
    private ArrayList<NormalModel> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface typeFace,typeFaceBold;
    private HeadGroup headgroup;
    private Boolean isHeadGroup;

    public HeadGroupAdapter(HeadGroup headgroup, ArrayList<NormalModel> listData, Typeface typeFace, Typeface typeFaceBold,Boolean isHeadGroup) {
        this.context = context;
        this.listData = listData;
        // The inflater comes from the HeadGroup's context, so the HeadGroup must already have one
        // when the adapter is built.
        this.layoutInflater = LayoutInflater.from(headgroup.getContext());
        this.isHeadGroup=isHeadGroup;
        this.headgroup=headgroup;
        this.typeFace=typeFace;
        this.typeFaceBold=typeFaceBold;
        this.context = context;

        // Only items present at construction are copied; items added to listData later are not in
        // this list.
        ArrayList<String> urls = new ArrayList<>();
        for(int i = 0; i < listData.size(); i++){
            urls.add(listData.get(i).getImage());
        }
        imageUrls = urls;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and all ten views are looked up only for a new row; recycled rows
        // take their holder from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.normal_ad_cell, null);
            holder = new ViewHolder();
            holder.desc = convertView.findViewById(R.id.normal_cell_desc);
            holder.title = convertView.findViewById(R.id.normal_cell_title);
            holder.urgent = convertView.findViewById(R.id.normal_cell_fori);
            holder.location = convertView.findViewById(R.id.normal_cell_location);
            holder.price = convertView.findViewById(R.id.normal_cell_price);
            holder.date = convertView.findViewById(R.id.normal_cell_date);
            holder.image = convertView.findViewById(R.id.normal_cell_img);

            holder.locationThumb = convertView.findViewById(R.id.normal_cell_location_thumb);
            holder.priceThumb = convertView.findViewById(R.id.normal_cell_price_thumb);
            holder.dateThumb = convertView.findViewById(R.id.normal_cell_date_thumb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(listData.get(position).getTitle());

        holder.location.setText(listData.get(position).getLocation());

        holder.desc.setText(listData.get(position).getDesc());

        holder.price.setText(listData.get(position).getPrice());

        // Any value other than "0" shows the badge, and a null value throws; INVISIBLE keeps the
        // badge's space, so the row layout does not shift.
        if (!listData.get(position).getIsUrgent().equals("0")) {
            holder.urgent.setVisibility(TextView.VISIBLE);
            holder.urgent.setTypeface(typeFace);
        } else {
            holder.urgent.setVisibility(TextView.INVISIBLE);
        }

        holder.date.setText(listData.get(position).getDate());

        holder.title.setTypeface(typeFaceBold);
        holder.desc.setTypeface(typeFace);
        holder.urgent.setTypeface(typeFace);
        holder.price.setTypeface(typeFace);
        holder.date.setTypeface(typeFace);

        // Type "1" draws the price in red and every other type in dark gray; both branches set a
        // colour, so a recycled row never keeps an old colour.
        if (listData.get(position).getadType().equals("1")) {
            holder.price.setTextColor(Color.RED);
        }else{
            holder.price.setTextColor(Color.DKGRAY);
        }

        // Photo and video rows put the date where the price goes and hide the date field; a
        // recycled view is restored first for later rows of other types.
        holder.date.setVisibility(TextView.VISIBLE);
        holder.dateThumb.setVisibility(ImageView.VISIBLE);
        holder.priceThumb.setImageResource(R.drawable.ph);
        holder.locationThumb.setImageResource(android.R.drawable.ic_menu_mylocation);
        // Both special types override the location text set above with a fixed label and put the
        // date text in the price field.
        if (listData.get(position).getadType().equals("4")){//Photo
            holder.date.setVisibility(TextView.GONE);
            holder.dateThumb.setVisibility(ImageView.GONE);
            holder.price.setText(listData.get(position).getDate());
            holder.priceThumb.setImageResource(R.drawable.calendar);
            holder.locationThumb.setImageResource(R.drawable.charoa_camera);
            holder.location.setText("نمایشی / عکس");
        }

        // This block differs from the type "4" one only in its icon and label.
        if (listData.get(position).getadType().equals("5")){//Video
            holder.date.setVisibility(TextView.GONE);
            holder.dateThumb.setVisibility(ImageView.GONE);
            holder.price.setText(listData.get(position).getDate());
            holder.priceThumb.setImageResource(R.drawable.calendar);
            holder.locationThumb.setImageResource(R.drawable.charoa_video);
            holder.location.setText("نمایشی / ویدئو");
        }

        // A placeholder covers a recycled row's old image until the new one loads, and also
        // replaces an image that fails.
        Glide.with(headgroup.getContext()).load(listData.get(position).getImage()).apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph)).into(holder.image);

        // Last row shown: load the next page
        if (position == listData.size() - 1)
            headgroup.nextOffset();

        return convertView;
    }

    /**
     * Each ASCII digit is replaced by the character in its escape. None of the replacements is an
     * ASCII digit, so later passes never touch earlier output, and the order of the ten calls does
     * not change the result. replaceAll treats each pattern as a regex, but a single digit matches
     * only itself.
     */
    public String replaceArabicNumbers(String origin)
    {
        origin = origin.replaceAll("1", "\u0661");
        origin = origin.replaceAll("2", "\u0662");
        origin = origin.replaceAll("3", "\u0663");
        origin = origin.replaceAll("4", "\u06F4");
        origin = origin.replaceAll("5", "\u06F5");
        origin = origin.replaceAll("6", "\u06F6");
        origin = origin.replaceAll("7", "\u06F7");
        origin = origin.replaceAll("8", "\u06F8");
        origin = origin.replaceAll("9", "\u06F9");
        origin = origin.replaceAll("0", "\u06F0");

        return origin;
    }
}
