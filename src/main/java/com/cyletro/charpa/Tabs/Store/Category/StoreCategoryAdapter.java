/*
 * Backs a list of store categories, where each row shows a category title over a rounded
 * background and, when the avatar URL is not empty, the category image loaded with Glide. The
 * background colour comes from each model's selected flag, so a change to that flag only shows
 * after notifyDataSetChanged. getView reuses inflated cells through a ViewHolder kept in the view
 * tag and rebinds every field on each call, so a recycled row never keeps the state of the item it
 * showed before.
 */
package com.cyletro.charpa.Tabs.Store.Category;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.R;

import java.util.ArrayList;

public class StoreCategoryAdapter extends BaseAdapter {


    private Context context;
    private Integer selectedIndex;
    private LayoutInflater layoutInflater;
    private Typeface typeFace,typeFace2;
    private ArrayList<String> imageUrls;
    private ArrayList<StoreCategoryModel> listData;
    String type;

    /**
     * listdata is kept by reference, not copied, so later changes to the caller's list show once
     * the adapter is notified; imageUrls is a snapshot of the avatars taken here and is not
     * rebuilt.
     */
    public StoreCategoryAdapter(Context aContext, ArrayList<StoreCategoryModel> listdata,Typeface tf) {
        this.context = aContext;
        this.listData = listdata;
        this.selectedIndex = selectedIndex;
        layoutInflater = LayoutInflater.from(aContext);
        this.typeFace = tf;
        this.context = aContext;
        ArrayList<String> arrOfImage = new ArrayList<>();
        for (int i = 0; i < listdata.size(); i++) {
            arrOfImage.add(listdata.get(i).getAvatar());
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
        // Ids are plain positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh cell is inflated and searched for its child views; a recycled convertView
        // already carries its ViewHolder in the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.store_category_cell, null);

            holder.image = convertView.findViewById(R.id.store_category_cell_image);
            holder.title = convertView.findViewById(R.id.store_category_cell_title);
            holder.layout = convertView.findViewById(R.id.store_category_bg_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.title.setText(listData.get(position).getTitle());
        holder.title.setTypeface(typeFace);
        // A scaleX of -1 mirrors the title horizontally, and the image gets the same mirroring
        // below.
        holder.title.setScaleX(-1);


            // Both branches set a background, so a recycled cell that showed a selected item is
            // reset to white.
            if (listData.get(position).getISSelected()){
                holder.layout.setBackground(getDrawableWithRadius(R.color.blueios));
            }
            else {
                holder.layout.setBackground(getDrawableWithRadius(R.color.white));
            }


        // Visibility is set in both branches for the same recycling reason; an empty avatar string
        // hides the image entirely instead of showing the placeholder.
        if (listData.get(position).getAvatar().equals("")){
            holder.image.setVisibility(View.GONE);
        }
        else{
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setScaleX(-1);
            //setting the avatar with URL to imageview
            Glide.with(context)
                    .load(listData.get(position).getAvatar())
                    .apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph))
                    .into(holder.image);
        }

        return convertView;
    }

    static class ViewHolder {

        ImageView image;
        LinearLayout layout;
        TextView title;

    }

    /**
     * Builds a new rounded rectangle on every call: eight radii, two per corner, all 10 pixels.
     * The argument is a colour resource id that is resolved here, not a colour value.
     */
    private Drawable getDrawableWithRadius(int color) {
        GradientDrawable shape = new GradientDrawable();
        float[] arr = {10, 10, 10, 10, 10, 10, 10, 10};
        shape.setCornerRadii(arr);
        shape.setColor(context.getResources().getColor(color));
        return shape;
    }



}
