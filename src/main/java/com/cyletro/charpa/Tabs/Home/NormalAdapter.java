/*
 * Binds listing rows that show a title, description, location, price, date, an urgent marker and
 * an image. When the context is MyDesk, each row uses a swipe-to-reveal favourites cell: its
 * delete button removes the item through MyDesk, and its front opens NormalDetail. Any other
 * context gets the plain cell. The ad type string adjusts each row: "1" colours the price red, and
 * "4" or "5" put the date in the price slot with a photo or video label. A ViewBinderHelper tracks
 * which swipe rows are open, and saveStates and restoreStates carry that across a Bundle.
 */
package com.cyletro.charpa.Tabs.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.cyletro.charpa.Others.MyDesk;
import com.cyletro.charpa.R;

import java.util.ArrayList;

public class NormalAdapter extends BaseAdapter {
    /**
     * Kept by reference and changed in place by the delete button, so the caller's list loses the
     * item too.
     */
    private ArrayList<NormalModel> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<String> imageUrls;
    private Boolean isHeadGroup;

    /**
     * Remembers which swipe rows are open, keyed by the string passed to bind; one helper serves
     * all rows of this adapter.
     */
    private final ViewBinderHelper binderHelper;
    private Typeface typeFace;
    private Typeface typeFaceBold;


    public NormalAdapter(Context aContext, ArrayList<NormalModel> listData, Typeface font, Typeface fontBold,Boolean isHeadGroup) {
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.isHeadGroup=isHeadGroup;
        this.binderHelper = new ViewBinderHelper();
        this.typeFace = font;
        this.typeFaceBold = fontBold;

        // A snapshot of image URLs in list order, taken once; it does not follow later removals
        // from listData.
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
        // The position is the id, so ids shift after the delete button removes a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout depends only on the context's class, which never changes, so a recycled
            // view always matches this branch.
            if(context instanceof MyDesk){
                convertView = layoutInflater.inflate(R.layout.myfav_cell, null);
                holder.swipeLayout = convertView.findViewById(R.id.myfav_swipe_layout);
                holder.deleteView = convertView.findViewById(R.id.myfav_delete_layout);
                holder.frontView = convertView.findViewById(R.id.myfav_front_layout);
                holder.myfav_delete_btn = convertView.findViewById(R.id.myfav_delete_btn);

                holder.desc = convertView.findViewById(R.id.myfav_cell_desc);
                // Set again below along with the rest of the row, which also covers recycled
                // views.
                holder.desc.setText(listData.get(position).getDesc());
                holder.desc.setTypeface(typeFace);
                holder.title = convertView.findViewById(R.id.myfav_cell_title);
                holder.urgent = convertView.findViewById(R.id.myfav_cell_fori);
                holder.location = convertView.findViewById(R.id.myfav_cell_location);
                holder.price = convertView.findViewById(R.id.myfav_cell_price);
                holder.date = convertView.findViewById(R.id.myfav_cell_date);
                holder.image = convertView.findViewById(R.id.myfav_cell_img);
                holder.locationThumb = convertView.findViewById(R.id.myfav_cell_location_thumb);
                holder.dateThumb = convertView.findViewById(R.id.myfav_cell_date_thumb);
                holder.priceThumb = convertView.findViewById(R.id.myfav_cell_price_thumb);
            }else{
                convertView = layoutInflater.inflate(R.layout.normal_ad_cell, null);
                holder.desc = convertView.findViewById(R.id.normal_cell_desc);
                holder.desc.setText(listData.get(position).getDesc());
                holder.desc.setTypeface(typeFace);
                holder.title = convertView.findViewById(R.id.normal_cell_title);
                holder.urgent = convertView.findViewById(R.id.normal_cell_fori);
                holder.location = convertView.findViewById(R.id.normal_cell_location);
                holder.price = convertView.findViewById(R.id.normal_cell_price);
                holder.date = convertView.findViewById(R.id.normal_cell_date);
                holder.image = convertView.findViewById(R.id.normal_cell_img);
                holder.locationThumb = convertView.findViewById(R.id.normal_cell_location_thumb);
                holder.dateThumb = convertView.findViewById(R.id.normal_cell_date_thumb);
                holder.priceThumb = convertView.findViewById(R.id.normal_cell_price_thumb);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only MyDesk cells have the swipe views; in any other context those holder fields stay
        // null.
        if(context instanceof MyDesk) {
            Object item = getItem(position);
            if (item != null) {
                // Binding on every call restores a recycled row's open or closed state; items with
                // equal toString values would share one state.
                binderHelper.bind(holder.swipeLayout, item.toString());

                // The listener is replaced on each bind so it captures this call's position.
                // MyDesk gets the id before the local remove, because removing first would make
                // the lookup read the next item; notifyDataSetChanged then redraws the shorter
                // list.
                holder.myfav_delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MyDesk)context).DelFav(listData.get(position).getId());
                        listData.remove(position);
                        notifyDataSetChanged();
                    }
                });

                holder.frontView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the same fixed extras as the pager's type 2 banner, with the
                        // item's own id.
                        Intent i = new Intent(context, NormalDetail.class);
                        i.putExtra("ID", listData.get(position).getId());
                        i.putExtra("isMine", false);
                        i.putExtra("notVerified", false);
                        i.putExtra("isPreView", false);
                        i.putExtra("mobileNumber", "");
                        i.putExtra("premode", "0");
                        context.startActivity(i);
                    }
                });
            }
        }

        holder.title.setText(listData.get(position).getTitle());
        holder.desc.setText(listData.get(position).getDesc());
        holder.location.setText(listData.get(position).getLocation());

        holder.price.setText(listData.get(position).getPrice());


        // Any value other than "0" counts as urgent. INVISIBLE, unlike GONE, keeps the marker's
        // space, so urgent and plain rows share one layout.
        if(!listData.get(position).getIsUrgent().equals("0")){
            holder.urgent.setVisibility(View.VISIBLE);
            holder.urgent.setTypeface(typeFace);
        }else{
            holder.urgent.setVisibility(View.INVISIBLE);
        }

        holder.date.setText(listData.get(position).getDate());
        holder.title.setTypeface(typeFaceBold);
        holder.location.setTypeface(typeFace);
        holder.location.setGravity(Gravity.RIGHT);
        holder.price.setTypeface(typeFace);
        holder.date.setTypeface(typeFace);

        // Setting both colours clears a red price that a type 1 item left on a recycled row.
        if(listData.get(position).getadType().equals("1")){
            holder.price.setTextColor(Color.RED);
        }else{
            holder.price.setTextColor(Color.GRAY);
        }

        // Types 4 and 5 put the date in the price slot and a media label in the location slot. The
        // state is reset first, so a recycled row of another type shows its date and icons again.
        holder.date.setVisibility(View.VISIBLE);
        holder.dateThumb.setVisibility(View.VISIBLE);
        // These are the defaults for every type except 4 and 5, which overwrite them below.
        holder.priceThumb.setImageResource(R.drawable.ph);
        holder.locationThumb.setImageResource(android.R.drawable.ic_menu_mylocation);
        // For example, a type 4 item with date D shows D beside the calendar icon in the price
        // slot and the photo label beside the camera icon, with no separate date.
        if(listData.get(position).getadType().equals("4")) {
            holder.date.setVisibility(View.GONE);
            holder.dateThumb.setVisibility(View.GONE);
            holder.price.setText(listData.get(position).getDate());
            holder.priceThumb.setImageResource(R.drawable.calendar);
            holder.locationThumb.setImageResource(R.drawable.charoa_camera);
            holder.location.setText("نمایشی / عکس");
        }

        // Type 5 differs from type 4 only in the video icon and label.
        if(listData.get(position).getadType().equals("5")) {
            holder.date.setVisibility(View.GONE);
            holder.dateThumb.setVisibility(View.GONE);
            holder.price.setText(listData.get(position).getDate());
            holder.priceThumb.setImageResource(R.drawable.calendar);
            holder.locationThumb.setImageResource(R.drawable.charoa_video);
            holder.location.setText("نمایشی / ویدئو");
        }

        // Glide replaces any earlier load into a recycled row's ImageView; ph shows while loading
        // and on error.
        Glide.with(context).load(listData.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph)).into(holder.image);

        if(isHeadGroup){
        }


        return convertView;
    }


    /**
     * One holder serves both layouts; the last four fields are set only for MyDesk cells.
     */
    public static class ViewHolder {
        TextView title;
        TextView desc;
        TextView urgent;
        TextView location;
        TextView price;
        TextView date;
        ImageView image;
        ImageView locationThumb;
        ImageView dateThumb;
        ImageView priceThumb;



        SwipeRevealLayout swipeLayout;
        LinearLayout deleteView;
        LinearLayout frontView;
        ImageButton myfav_delete_btn;
    }


    public String replaceArabicNumbers(String text) {
        // One regex pass per digit, each matching only that digit and writing a non-ASCII digit,
        // so the order of the passes does not matter. A null text throws.
        return text.replaceAll("1", "۱").replaceAll("2", "۲").replaceAll("3", "۳").replaceAll("4", "۴").replaceAll("5", "۵").replaceAll("6", "۶").replaceAll("7", "۷").replaceAll("8", "۸").replaceAll("9", "۹").replaceAll("0", "۰");
    }

    /**
     * Writes the helper's open or closed swipe states into the Bundle for restoreStates to read
     * back.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    /**
     * The restored states apply to rows whose items give the same toString keys when they are
     * bound again.
     */
    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }



}
