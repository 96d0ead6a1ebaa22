/*
 * Binds special article items to one cell layout, each showing the item's title in the given
 * typeface and its image loaded by Glide, with ph shown while loading and on error. Views are
 * recycled through a ViewHolder stored in the view's tag, and each call rebinds the title,
 * typeface and image.
 */
package com.cyletro.charpa.Tabs.Articles;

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

public class SpecialArticlesListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SpecialArticlesListModel> specialItems;
    Typeface tf;
    String type;
    public SpecialArticlesListAdapter(Context aContext, ArrayList<SpecialArticlesListModel> specialItems, Typeface font, String t) {
        this.context = aContext;
        this.tf=font;
        this.type=t;
        // Kept by reference; getCount and getView read it live, so changes to it need
        // notifyDataSetChanged.
        this.specialItems = specialItems;
    }

    /**
     * All rows share one view type: getView sets every field, so any view may be reused. The
     * count is read when the adapter is attached and must stay at least 1 for the adapter's life.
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
        // Every item reports id 0, so the id cannot tell items apart.
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the attach flag is ignored, and the inflated root is returned
            // without parent layout params.
            view = inflater.inflate(R.layout.articleslist_header_special, null, true);


            holder.title = view.findViewById(R.id.articleslist_special_name);
            holder.img = view.findViewById(R.id.articleslist_special_img);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        // Rebound on every call because a recycled view still holds the previous item's text and
        // image.
        holder.title.setText(specialItems.get(position).getTitle());
        holder.title.setTypeface(tf);
        Glide.with(context).load(specialItems.get(position).getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph)).into(holder.img);

        return view;
    }

    private class ViewHolder {
        protected TextView title;
        private ImageView img;
    }



    public  String replaceArabicNumbers(String text){
        // Uses the same mapping as the list adapter's copy: one regex pass per digit, each
        // matching only that digit. A null text throws.
        return text.replaceAll("1","\u06f1").replaceAll("2","\u06f2").replaceAll("3","\u06f3").replaceAll("4","۴").replaceAll("5","۵").replaceAll("6","۶").replaceAll("7","۷").replaceAll("8","۸").replaceAll("9","۹").replaceAll("0","۰");
    }
}
