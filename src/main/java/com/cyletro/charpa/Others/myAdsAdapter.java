/*
 * List adapter for ad rows, one per NormalModel, each with a status label, a type badge and
 * buttons to open, edit, upgrade through a payment URL, or delete the ad. getView recycles rows
 * through a ViewHolder stored in the row's tag and rebinds every listener on each call, so each
 * closure captures the current position. Navigation depends on the string type codes "0" to "5",
 * and which buttons appear depends on the status codes. Deletion is only requested, by a local
 * "DelFormAds" broadcast carrying the row index, after a confirmation dialog.
 */
package com.cyletro.charpa.Others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.HelperClasses.QuestionPop;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.AddNew.AddNewLost;
import com.cyletro.charpa.Tabs.AddNew.AddNewMedia;
import com.cyletro.charpa.Tabs.AddNew.Edit;
import com.cyletro.charpa.Tabs.Home.NormalDetail;
import com.cyletro.charpa.Tabs.Home.NormalModel;
import com.cyletro.charpa.Tabs.Plays.PlaysDetail;

import java.util.ArrayList;

public class myAdsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<NormalModel> listData;
    private Typeface typeFace,typeFaceBold;
    private Boolean isGrid;
    private String usermobilenumber;

    private Context context;
    private ArrayList<String> imageUrls;
    /**
     * Collects each item's image URL, in list order, into imageUrls; the list itself is kept by
     * reference, so getCount and getView see later changes to it.
     */
    public myAdsAdapter(Context aContext, ArrayList<NormalModel> listData, Typeface tf, Typeface tfBold,Boolean isGrid,String usernumber) {
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.isGrid=isGrid;
        this.typeFace=tf;
        this.typeFaceBold=tfBold;
        context=aContext;
        this.usermobilenumber=usernumber;
        ArrayList<String> tmp=new ArrayList<>();
        for(int i=0;i<listData.size();i++){
            tmp.add(listData.get(i).getImage());
        }
        this.imageUrls=tmp;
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
        // Row ids are plain positions, so an id changes when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        myAdsAdapter.ViewHolder holder;
        View view;
        // A row is inflated only when there is no view to recycle; otherwise the holder from the
        // tag supplies the child views without another findViewById pass.
        if (convertView == null) {
            holder = new myAdsAdapter.ViewHolder();
            if(!isGrid)
                view = layoutInflater.inflate(R.layout.myads_cell, null);
            else
                view = layoutInflater.inflate(R.layout.myads_cell, null);

            // The row is inflated without a parent, so its layout params are set here to fill the
            // list cell.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            holder.title= view.findViewById(R.id.myads_cell_title);
            holder.garbage=view.findViewById(R.id.myads_cell_garbage);
            holder.edit=view.findViewById(R.id.myads_cell_edit);
            holder.upgrade=view.findViewById(R.id.myads_cell_upgarde);
            holder.desc = view.findViewById(R.id.myads_cell_desc);
            holder.image = view.findViewById(R.id.myads_cell_image);
            holder.adTypeThumb=view.findViewById(R.id.myads_type_thumb);
            holder.adStatus=view.findViewById(R.id.myads_cell_status);

            view.setTag(holder);
        } else {
            holder = (myAdsAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String adsid=listData.get(position).getId();
                String adType=listData.get(position).getadType();

                // Types "0" to "3" open NormalDetail and "4" or "5" open PlaysDetail; for any
                // other type the tap does nothing.
                if(adType.equals("0") || adType.equals("1") || adType.equals("2")|| adType.equals("3")) {

                    Intent it = new Intent(context, NormalDetail.class);
                    it.putExtra("ID", adsid);
                    it.putExtra("isMine", false);
                    it.putExtra("notVerified", false);
                    it.putExtra("isPreView", false);
                    it.putExtra("mobileNumber", usermobilenumber);
                    it.putExtra("premode", "1");
                    context.startActivity(it);
                }

                if(adType.equals("4") || adType.equals("5")){
                    Intent it = new Intent(context, PlaysDetail.class);
                    it.putExtra("ID", adsid);
                    it.putExtra("premode", "1");
                    context.startActivity(it);
                }
            }
        });

        holder.title.setText(listData.get(position).getTitle());
        holder.desc.setText(listData.get(position).getDesc());
        holder.title.setTypeface(typeFace);
        holder.desc.setTypeface(typeFace);
        holder.upgrade.setTypeface(typeFace);
        holder.upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a numeric UserID in the default shared preferences, since
                // Integer.parseInt throws NumberFormatException on anything else.
                String screctUserID= PreferenceManager.getDefaultSharedPreferences(context).getString("UserID","");
                String token=PreferenceManager.getDefaultSharedPreferences(context).getString("Token","");
                // user and ad ids are offset and scaled before being embedded in the payment token
                int jadam = Integer.parseInt(screctUserID);
                // For example, user id 10 becomes (10+2382)*7 = 16744, and the ad id below goes
                // through the same steps. The arithmetic is in int, so ids above 306,780,996
                // overflow and wrap to negative values.
                jadam = (jadam+2382)*7;
                int adsCaptcha=Integer.parseInt(listData.get(position).getId());
                adsCaptcha = (adsCaptcha+2382)*7;
                // The transformed ids and the saved token are joined with fixed separators into
                // the paytoken parameter, and the URL goes to whichever app handles ACTION_VIEW.
                String url="https://app-host.example/?r=payment&paytoken="+jadam+"m30sh3mi"+token+"charpa"+adsCaptcha+"diso";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
        holder.adStatus.setTypeface(typeFace);

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adsType=listData.get(position).getadType();
                // Editing routes by type: "0" to Edit, "1" to "3" to AddNewLost with isZoo "YES"
                // only for "3", and "4" or "5" to AddNewMedia; each gets the ad id as "adsid".
                if(adsType.equals("0")){
                    Intent i=new Intent(context, Edit.class);
                    i.putExtra("adsid", listData.get(position).getId());
                    context.startActivity(i);
                }
                if(adsType.equals("1") || adsType.equals("2") || adsType.equals("3")){
                    Intent i=new Intent(context, AddNewLost.class);
                    i.putExtra("adsid", listData.get(position).getId());
                    if(adsType.equals("3"))
                        i.putExtra("isZoo","YES");
                    else
                        i.putExtra("isZoo","NO");
                    context.startActivity(i);
                }
                if(adsType.equals("4") || adsType.equals("5")){
                    Intent i=new Intent(context, AddNewMedia.class);
                    i.putExtra("adsid", listData.get(position).getId());
                    context.startActivity(i);
                }
            }
        });

        holder.garbage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QuestionPop's buttons are static fields, so listeners are attached right after
                // show; the right button sends the delete request, and the left one only closes
                // the dialog.
                QuestionPop.show("می خواهید این آگهی را حذف کنید؟",context,"خیر","بله");
                QuestionPop.leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionPop.hide();
                    }
                });
                QuestionPop.rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionPop.hide();
                        Intent intent = new Intent("DelFormAds");
                        // The index is the row position at bind time, which matches listData only
                        // while the list order stays the same.
                        intent.putExtra("index",position);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
            }
        });

        String image=listData.get(position).getImage();
        // An image value equal to the bare host root is replaced by a fixed fallback image on the
        // same host.
        if(image.equals("https://app-host.example/")){
            image="https://app-host.example/images/finalPage.jpg";
        }

        // Type "4" shows the camera badge and "5" the video badge; other types make it INVISIBLE,
        // which keeps its space and clears a badge left on a recycled row.
        if(( listData.get(position).getadType().equals("4") || listData.get(position).getadType().equals("5") )){
            if(listData.get(position).getadType().equals("4")){
                holder.adTypeThumb.setVisibility(View.VISIBLE);
                holder.adTypeThumb.setImageResource(R.drawable.charoa_camera);
            }else{
                holder.adTypeThumb.setVisibility(View.VISIBLE);
                holder.adTypeThumb.setImageResource(R.drawable.charoa_video);
            }
        }else{
            holder.adTypeThumb.setVisibility(View.INVISIBLE);
        }

        // Status "1" shows edit, and shows upgrade unless the type is "4" or "5". Any other status
        // hides upgrade, and hides edit only for status "-1" on types other than "4" and "5". For
        // example, status "0" with type "1" shows edit but not upgrade.
        if(listData.get(position).getadStatus().equals("1")){
            if(listData.get(position).getadType().equals("4") || listData.get(position).getadType().equals("5"))
                holder.upgrade.setVisibility(View.INVISIBLE);
            else
                holder.upgrade.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.VISIBLE);
        }else{
            holder.upgrade.setVisibility(View.INVISIBLE);
            if(listData.get(position).getadStatus().equals("-1") && (!listData.get(position).getadType().equals("4")  && !listData.get(position).getadType().equals("5")))
                holder.edit.setVisibility(View.INVISIBLE);
            else
                holder.edit.setVisibility(View.VISIBLE);
        }

        // Statuses "0" and "-100" share one label and differ only in colour; a status outside
        // these four sets neither text nor colour, so a recycled row keeps its earlier label.
        if(listData.get(position).getadStatus().equals("1")) {
            holder.adStatus.setText("تایید شده");
            holder.adStatus.setBackgroundResource(R.color.blueios);
        }
        if(listData.get(position).getadStatus().equals("-1")) {
            holder.adStatus.setText("در انتظار تایید");
            holder.adStatus.setBackgroundResource(R.color.charpaYellow);
        }
        if(listData.get(position).getadStatus().equals("0")) {
            holder.adStatus.setText("نیمه تمام");
            holder.adStatus.setBackgroundResource(R.color.charpaOrange);
        }
        if(listData.get(position).getadStatus().equals("-100")) {
            holder.adStatus.setText("نیمه تمام");
            holder.adStatus.setBackgroundResource(R.color.red);
        }

        // The ph drawable shows while loading and when the load fails; loading into the holder's
        // ImageView also replaces any earlier request on a recycled row.
        Glide.with(context)
                .load(image)
                .apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph))
                .into(holder.image);

        return view;
    }

    static class ViewHolder {
        TextView title,desc,adStatus;
        ImageView image,adTypeThumb,garbage,edit;
        Button upgrade;
    }

    /**
     * Replaces each ASCII digit with the Extended Arabic-Indic digit of the same value (U+06F0 to
     * U+06F9), so "105" becomes U+06F1 U+06F0 U+06F5. No replacement contains an ASCII digit, so
     * the order of the calls does not change the result.
     */
    public String replaceArabicNumbers(String input){
        return  input
                .replaceAll("1","\u06f1")
                .replaceAll("2","\u06f2")
                .replaceAll("3","\u06f3")
                .replaceAll("4","\u06f4")
                .replaceAll("5","\u06f5")
                .replaceAll("6","\u06f6")
                .replaceAll("7","\u06f7")
                .replaceAll("8","\u06f8")
                .replaceAll("9","\u06f9")
                .replaceAll("0","\u06f0");
    }
}
