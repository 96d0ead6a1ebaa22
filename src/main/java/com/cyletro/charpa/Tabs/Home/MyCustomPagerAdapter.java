/*
 * Supplies a ViewPager with one page per banner model. Each page inflates an image item, loads the
 * banner through Glide and attaches itself to the container. Tapping the image opens a screen
 * chosen by the model's type string: "1" and "3" open ArticleDetail with a URL, "2" opens
 * NormalDetail, "4" opens PlaysDetail and "5" opens StoreDetail, each with the target id.
 * instantiateItem returns the page view itself as the key that isViewFromObject and destroyItem
 * receive.
 */
package com.cyletro.charpa.Tabs.Home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Articles.ArticleDetail;
import com.cyletro.charpa.Tabs.Plays.PlaysDetail;
import com.cyletro.charpa.Tabs.Store.Detail.StoreDetail;

import java.util.ArrayList;

public class MyCustomPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * The click handlers read this again at click time, so their positions must stay valid while
     * pages exist.
     */
    ArrayList<NormlImageModel> images;

    LayoutInflater layoutInflater;



    public MyCustomPagerAdapter(Context context, ArrayList<NormlImageModel> images) {
        this.context = context;
        this.images = images;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key, so this is an identity check; the cast expects the item
        // layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with the container so its layout params apply, but not attached; the pager
        // leaves attaching to the adapter, which addView below does.
        View itemView = layoutInflater.inflate(R.layout.normal_image_viewpager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        Glide.with(context).load(images.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph)).into(imageView);
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check is a separate if on the same string, so at most one branch runs; "0"
                // and unknown values do nothing.
                if(images.get(position).getType().equals("0")){
                    //no action
                }
                if(images.get(position).getType().equals("1")){
                Intent i = new Intent(context, ArticleDetail.class);
                i.putExtra("type", "banners");
                i.putExtra("URL",images.get(position).getUrlSponser());
                context.startActivity(i);
                }
                if(images.get(position).getType().equals("2")){
                    Intent i = new Intent(context, NormalDetail.class);
                    i.putExtra("ID",images.get(position).getTargetID());
                    i.putExtra("isMine",false);
                    i.putExtra("notVerified",false);
                    i.putExtra("isPreView",false);
                    i.putExtra("mobileNumber","");
                    i.putExtra("premode","0");
                    context.startActivity(i);
                }
                if(images.get(position).getType().equals("3")){
                    Intent i = new Intent(context, ArticleDetail.class);
                    i.putExtra("type", "banners");
                    // Only the target id varies here; the prefix and suffix are fixed.
                    i.putExtra("URL","https://articles.example/%D9%85%D9%82%D8%A7%D9%84%D9%87/"+images.get(position).getTargetID()+"/&mob=UI");
                    context.startActivity(i);
                   }

                if(images.get(position).getType().equals("4")){
                    Intent i = new Intent(context, PlaysDetail.class);
                    i.putExtra("ID",images.get(position).getTargetID());
                    context.startActivity(i);
                        }

                if(images.get(position).getType().equals("5")){
                    Intent i = new Intent(context, StoreDetail.class);
                    i.putExtra("ID",images.get(position).getTargetID());
                    context.startActivity(i);
                }
            }

    });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, with the same LinearLayout cast.
        container.removeView((LinearLayout) object);
    }
}
