/*
 * Each banner model becomes one image row. The image is sized square to the screen's width less 40
 * pixels, given 20-pixel side margins, stretched with FIT_XY and loaded by Glide, with ph shown
 * while loading and on error. Views are recycled through a ViewHolder in the tag, and the size and
 * scale are set again on every call.
 */
package com.cyletro.charpa.Tabs.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.R;

import java.util.ArrayList;

/**
 * Full-width square banner rows, all of one view type, whatever the list holds.
 */
public class NormalImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NormlImageModel> imageItems;
    String type;
    public  NormalImageAdapter(Context aContext, ArrayList<NormlImageModel> myList) {
        this.type=type;
        this.context = aContext;
        this.imageItems = myList;
    }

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
        return imageItems.size();
    }

    @Override
    public Object getItem(int i) {
        return imageItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Because the root is null, the returned view gets no parent layout params from
                // its XML.
                view = inflater.inflate(R.layout.home_header_banner, null, true);


            holder.img = view.findViewById(R.id.banner_img);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }


            holder.img.requestLayout();
            // For example, a 1080-pixel-wide screen gives a 1040×1040 image, which with the
            // 20-pixel side margins fills the screen's width, and FIT_XY stretches the image to
            // fill it.
            int width= context.getResources().getDisplayMetrics().widthPixels;
            // Sizes are raw pixels, not dp, so the margin is 20 physical pixels at any density;
            // LinearLayout params are used because they carry the margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, width - 40);
            params.setMargins(20, 0, 20, 0);
            holder.img.setLayoutParams(params);
            holder.img.setScaleType(ImageView.ScaleType.FIT_XY);

        // Glide replaces any earlier load into a recycled row's view.
        Glide.with(context).load(imageItems.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph)).into(holder.img);


        return view;
    }

    private class ViewHolder {
        private ImageView img;
    }


}
