/*
 * Binds PlaysModel items to normal_video_cell rows: a bold title, a line joining the date and view
 * count with "-", a tag icon chosen by item type, and a thumbnail loaded by Glide with the ph
 * placeholder. Rows are recycled through a ViewHolder kept in the view's tag. listData is the
 * caller's list and is read live, while imageUrls is copied once in the constructor.
 */
package com.cyletro.charpa.Tabs.Plays;

import android.content.Context;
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

import java.util.ArrayList;

public class PlaysAdapter extends BaseAdapter {
    public static class ViewHolder {
        TextView title;
        TextView dateview;

        ImageView image;
        ImageView tagimg;
    }

    private ArrayList<String> imageUrls;
    private ArrayList<PlaysModel> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface typeFace;private Typeface typeFaceBold;
    public PlaysAdapter(Context context, ArrayList<PlaysModel> listData,Typeface typeFace,Typeface typeFaceBold) {
        this.context = context;
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
        // Both typefaces must be set before binding, because getView applies them to every row.
        this.typeFace=typeFace;this.typeFaceBold=typeFaceBold;this.context=context;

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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows; a recycled row reuses its holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.normal_video_cell, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.video_cell_img);
            holder.tagimg = convertView.findViewById(R.id.tag_cell_img);
            holder.title = convertView.findViewById(R.id.video_cell_title);
            holder.dateview = convertView.findViewById(R.id.video_cell_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(listData.get(position).getTitle());
        // A date text D and a count of 120 give "D-120"; a null part prints as "null".
        holder.dateview.setText(listData.get(position).getDate() + "-" + listData.get(position).getCountview());
        // Only type "5" gets the video icon, and every other value gets the camera icon; gettype
        // must not return null.
        if (listData.get(position).gettype().equals("5")){
            holder.tagimg.setImageResource(R.drawable.charoa_video);
        }else{
            holder.tagimg.setImageResource(R.drawable.charoa_camera);
        }
        holder.title.setTypeface(typeFaceBold);
        holder.dateview.setTypeface(typeFace);
        // The image is requested on each bind, and ph covers both the load and a failure.
        Glide.with(context).load(listData.get(position).getImage()).apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph)).into(holder.image);
        return convertView;
    }
}
