/*
 * Binds store products to cells showing the title, the price, an optional struck-through second
 * price, a star rating with its count, and an image loaded with Glide. Cells are recycled through
 * a ViewHolder kept in the view tag, and every field is rebound on each getView call. The
 * constructor keeps the product list by reference together with a regular and a bold typeface, and
 * it collects each product's image URL into imageUrls.
 */
package com.cyletro.charpa.Tabs.Store;

import android.content.Context;
import android.graphics.Paint;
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StoreAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private Typeface typeFace,typeFaceBold;
    private Context context;
    private ArrayList<String> imageUrls;
    private ArrayList<StoreModel> listData;
    String type;

    public StoreAdapter(Context aContext, ArrayList<StoreModel> listdata,Typeface tf,Typeface typeFaceBold) {
        this.context = aContext;
        this.listData = listdata;
        layoutInflater = LayoutInflater.from(aContext);
        this.typeFace = tf;
        this.typeFaceBold = typeFaceBold;
        this.context = aContext;
        // imageUrls is built once, here, and does not follow later changes to listdata.
        ArrayList<String> arrOfImage = new ArrayList<>();
        for (int i = 0; i < listdata.size(); i++) {
            arrOfImage.add(listdata.get(i).getImage());
        }
        imageUrls = arrOfImage;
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
        // Ids are positions, so they change when the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.store_main_cell, null);

            holder.image = convertView.findViewById(R.id.store_main_cell_image);
            holder.title = convertView.findViewById(R.id.store_main_cell_title);
            holder.price = convertView.findViewById(R.id.store_main_cell_price);
            holder.priceoff = convertView.findViewById(R.id.store_main_cell_offprice);
            holder.rateBar = convertView.findViewById(R.id.store_main_cell_rate);
            holder.ratecount = convertView.findViewById(R.id.store_main_cell_rateCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.title.setText(listData.get(position).getTitle());


        // The count is wrapped in brackets; for example, 12 is shown as "(12)".
        holder.ratecount.setText("("+ listData.get(position).getRateCount()+")");

            // With an offer, priceoff shows getPriceoff struck through and price shows getPrice.
            // Without one, priceoff is emptied; a strike-through flag set on a recycled cell stays
            // set but has nothing to draw on.
            if (listData.get(position).getOffStatus()) {
                holder.priceoff.setText(listData.get(position).getPriceoff());
                holder.priceoff.setPaintFlags(holder.priceoff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.price.setText(listData.get(position).getPrice());


            }
            else {

                holder.priceoff.setText("");

                holder.price.setText(listData.get(position).getPrice());

            }

        // Only the exact string "0" hides the stars and the count while keeping their space; "0.0"
        // does not match, so its stars stay visible.
        if (listData.get(position).getRate().equals("0")) {
            holder.rateBar.setVisibility(View.INVISIBLE);
            holder.ratecount.setVisibility(View.INVISIBLE);
        } else {
            holder.rateBar.setVisibility(View.VISIBLE);
            holder.ratecount.setVisibility(View.VISIBLE);
        }
        // Float.valueOf parses the rate string, so "3.5" becomes 3.5f; a rate that is not numeric
        // throws NumberFormatException.
        holder.rateBar.setRating(Float.valueOf(listData.get(position).getRate()));

        // Typefaces are applied on every bind: bold for the title and regular for the price,
        // second price and count.
        holder.title.setTypeface(typeFaceBold);
        holder.price.setTypeface(typeFace);
        holder.priceoff.setTypeface(typeFace);
        holder.ratecount.setTypeface(typeFace);

        Glide.with(context)
                .load(listData.get(position).getImage())
                .apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph))
                .into(holder.image);
        return convertView;
    }

    public static class ViewHolder {

        ImageView image;
        TextView title,price,priceoff,ratecount;
        MaterialRatingBar rateBar;

    }

    /**
     * Replaces each ASCII digit with the U+06F0 to U+06F9 character of the same value, one literal
     * replaceAll per digit; for example, "250" becomes U+06F2 U+06F5 U+06F0.
     */
    public String replaceArabicNumbers(String st){
        st = st.replaceAll("1","\u06f1");
        st = st.replaceAll("2","\u06f2");
        st = st.replaceAll("3","\u06f3");
        st = st.replaceAll("4","\u06f4");
        st = st.replaceAll("5","\u06f5");
        st = st.replaceAll("6","\u06f6");
        st = st.replaceAll("7","\u06f7");
        st = st.replaceAll("8","\u06f8");
        st = st.replaceAll("9","\u06f9");
        st = st.replaceAll("0","\u06f0");
        return st;
    }

}
