/*
 * Feeds a list or grid with article rows: each row shows an item's title in the bold typeface, its
 * description in the regular one, and its image loaded by Glide. The type string fixed at
 * construction picks the cell layout for the adapter's whole life: "1" gives the list cell and any
 * other value gives the grid cell. Rows are recycled through a ViewHolder kept in the view's tag,
 * so child views are looked up only when a row is first inflated.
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

public class ArticlesListAdapter  extends BaseAdapter {
    private ArrayList<ArticlesListModel> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<String> imageUrls;
    private Typeface typeFace;
    private Typeface typeFaceBold;
    /**
     * Compared with "1" in getView, so it must not be null.
     */
    String type;


    public ArticlesListAdapter(Context aContext, ArrayList<ArticlesListModel> listData, Typeface font, Typeface typeFaceBold, String tp) {
        this.type=tp;
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.typeFace = font;
        this.typeFaceBold = typeFaceBold;
        this.context = aContext;
        // A snapshot of each item's image URL in list order; it does not follow later changes to
        // listData.
        ArrayList<String> imgs=new ArrayList<String>();
        for (int i = 0; i < listData.size(); i++) {
            imgs.add(listData.get(i).getImage());
        }
        this.imageUrls=imgs;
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
        // The position is the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The type never changes, so a recycled view always has the layout this branch would
        // inflate.
        if (convertView == null) {
            holder = new ViewHolder();
            if(type.equals("1")){
                convertView = layoutInflater.inflate(R.layout.normal_articleslist_cell, null);
                holder.image = convertView.findViewById(R.id.normal_articleslist_cell_img);
                holder.title = convertView.findViewById(R.id.normal_articleslist_cell_title);
                holder.desc = convertView.findViewById(R.id.normal_articleslist_cell_desc);
            }else{
                convertView = layoutInflater.inflate(R.layout.normal_articleslist_grid_cell, null);
                holder.image = convertView.findViewById(R.id.Articles_grid_cell_image);
                holder.title = convertView.findViewById(R.id.Articles_grid_cell_title);
                holder.desc = convertView.findViewById(R.id.Articles_grid_cell_desc);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, since a recycled row still shows the previous item.
        holder.title.setText(listData.get(position).getTitle());
        holder.title.setTypeface(typeFaceBold);
        holder.desc.setText(listData.get(position).getDesc());
        holder.desc.setTypeface(typeFace);
        // A new Glide load into the same ImageView replaces a recycled row's earlier request; ph
        // shows while loading and on error.
        Glide.with(context).load(listData.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph)).into(holder.image);
        return convertView;
    }


    static class ViewHolder {
        TextView title;
        TextView desc;
        ImageView image;

    }


    /**
     * Each digit becomes its extended Persian form, one digit at a time; other characters are left
     * as they are.
     */
    public  String replaceArabicNumbers(String text){
        // Each replaceAll treats its digit as a regex that matches only that digit. The
        // replacements are not ASCII digits, so no later pass changes an earlier one's output. A
        // null text throws.
        return text.replaceAll("1","\u06f1").replaceAll("2","\u06f2").replaceAll("3","\u06f3").replaceAll("4","۴").replaceAll("5","۵").replaceAll("6","۶").replaceAll("7","۷").replaceAll("8","۸").replaceAll("9","۹").replaceAll("0","۰");
    }



}
