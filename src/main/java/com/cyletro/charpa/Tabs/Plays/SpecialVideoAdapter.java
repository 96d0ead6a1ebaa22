/*
 * Lists special video entries in video_header_special cells, each with a title, a line joining the
 * date and view count with "-", and an image loaded by Glide. A single typeface is used for both
 * texts. Views are recycled through a ViewHolder stored as the view's tag, and
 * replaceArabicNumbers offers digit conversion to callers. The list is the caller's own and is
 * read at each call.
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

public class SpecialVideoAdapter extends BaseAdapter {

    /**
     * getCount and getView read this list live, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    private ArrayList<SpecialVideoModel> specialItems;

    Typeface tf;
    String type="";
    private Context context;

    public SpecialVideoAdapter(Context context, ArrayList<SpecialVideoModel> specialItems, Typeface tf,String type) {
        this.context = context;
        this.tf=tf;
        this.type=type;
        this.specialItems=specialItems;
    }

    // One view type for all items
    @Override
    public int getViewTypeCount() {
        // getView sets every field, so any view may be reused; the count is read when the adapter
        // is attached and must stay at least 1 however the list grows.
        return 1;
    }

    @Override
    public int getCount() {
        return specialItems.size();
    }

    @Override
    public Object getItem(int position) {
        return specialItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every entry reports id 0, so ids cannot identify entries.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0, which must stay below the count of 1 from getViewTypeCount.
        return 0;
    }

    public class ViewHolder {
        TextView title;
        TextView dateview;
        ImageView img;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Views are inflated and looked up only once; recycled views bring their holder in the
        // tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // With no parent given, attachToRoot is ignored and the inflated cell is returned.
            convertView = mInflater.inflate(R.layout.video_header_special, null,true);
            holder.title = convertView.findViewById(R.id.video_special_name);
            holder.dateview = convertView.findViewById(R.id.video_special_date);

            holder.img = convertView.findViewById(R.id.video_special_img);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(specialItems.get(position).getTitle());
        holder.title.setTypeface(tf);
        holder.dateview.setTypeface(tf);
        // A date text D and a count of 42 give "D-42".
        holder.dateview.setText(specialItems.get(position).getDate() + "-" + specialItems.get(position).getCountview());
        // ph shows while the image loads and stays if the load fails.
        Glide.with(context).load(specialItems.get(position).getImageUrl()).apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph)).into(holder.img);
        return convertView;
    }

    /**
     * Each ASCII digit becomes its Extended Arabic-Indic (Persian) digit, so the text keeps one
     * digit set.
     */
    public String replaceArabicNumbers(String origin)
    {
        origin = origin.replaceAll("1", "\u06F1");
        origin = origin.replaceAll("2", "\u06F2");
        origin = origin.replaceAll("3", "\u06F3");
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
