/*
 * Adapts a list of PopularModel items to store_popular_cell rows for an AdapterView. getView
 * inflates a row or reuses a recycled one, caching its four child views in a ViewHolder kept as
 * the row's tag. It then fills the title and prices from the item at that position and asks Glide
 * to load that item's image. The list given to the constructor is indexed by position on every
 * call, so the count, the items and the rows all follow it. The constructor also collects each
 * item's image value into imageUrls, in list order.
 */
package com.cyletro.charpa.Tabs.Store.Populars;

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

public class PopularAdapter extends BaseAdapter {
    private ArrayList<String> imageUrls;
    private LayoutInflater layoutInflater;
    /**
     * Backing list, held by reference rather than copied; getCount, getItem and getView all index
     * into it, so positions must stay below its size.
     */
    private ArrayList<PopularModel> listData;
    private Context context;
    private Typeface typeFace,typeFaceBold;
    String type;


    /**
     * listData must be non-null, because its size is read here; for a list of three items the loop
     * adds three image values to imageUrls, in the same order as the items.
     */
    public PopularAdapter(Context aContext, ArrayList<PopularModel> listData,
                          Typeface aTypeFace,
                          Typeface aTypeFaceBold

                          )
    {

        this.type = type;

        context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);

        this.typeFace = aTypeFace;

        this.typeFaceBold = aTypeFaceBold;

        this.context = aContext;
        ArrayList<String> mImageUrls = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            mImageUrls.add(listData.get(i).getImage());
        }
        imageUrls = mImageUrls;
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
        // The row id is the position itself, so an item's id changes if items before it are added
        // or removed.
        return position;
    }

    /**
     * Replaces each ASCII digit with its Persian form; any other character passes through
     * unchanged.
     */
    public String replaceArabicNumbers(String txt){
        return txt
                .replaceAll("1","۱")
                .replaceAll("2","۲")
                .replaceAll("3","۳")
                .replaceAll("4","۴")
                .replaceAll("5","۵")
                .replaceAll("6","۶")
                .replaceAll("7","۷")
                .replaceAll("8","۸")
                .replaceAll("9","۹")
                .replaceAll("0","۰");

    }

    /**
     * Binds the row for position: it reuses or inflates the view, sets the title, shows one or two
     * prices depending on the discount status, applies the typeface and starts the image load.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // children are looked up once; a recycled row takes the cached holder from its tag
        // instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.store_popular_cell, null);
            viewHolder.image = convertView.findViewById(R.id.store_popular_cell_image);
            viewHolder.title = convertView.findViewById(R.id.store_popular_cell_title);
            viewHolder.price = convertView.findViewById(R.id.store_popular_cell_price);
            viewHolder.priceoff = convertView.findViewById(R.id.store_popular_cell_price_off);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.title.setText(listData.get(position).getTitle());
        // Discounted items show the second price struck through next to the current price; other
        // items clear that field so a recycled row does not keep an old value.
        if(listData.get(position).getOffStatus())
        {
            viewHolder.priceoff.setText(listData.get(position).getPriceoff());
            // OR-ing in the strike-through flag keeps any paint flags already set on the view.
            viewHolder.priceoff.setPaintFlags(viewHolder.priceoff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.price.setText(listData.get(position).getPrice());
        }
        else{

            viewHolder.priceoff.setText("");
            viewHolder.price.setText(listData.get(position).getPrice());
        }


        // Typefaces are set on every bind, recycled rows included, so all rows use the same font.
        viewHolder.title.setTypeface(typeFace);
        viewHolder.price.setTypeface(typeFace);

        viewHolder.priceoff.setTypeface(typeFace);

        // The request is bound to context and targets this row's ImageView; the ph drawable shows
        // while loading and again if the load fails.
        Glide.with(context).load(listData.get(position).getImage())
                .apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph))
                .into(viewHolder.image);

        return convertView;


    }

    /**
     * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    static class ViewHolder {

        ImageView image;
        TextView title;
        TextView price;
        TextView priceoff;


    }
}
