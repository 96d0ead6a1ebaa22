/*
 * Lists store comments with an avatar, a "username - date" line and the comment text, and lets the
 * current user delete their own comments. getView compares each comment's user id with the id
 * given to the constructor. On a match, the trash icon opens a DeleteCommentPop whose OK button
 * calls deleteComment, which sends the delete request through CallAPI, removes the item from the
 * shared list and refreshes the view. Cells are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.cyletro.charpa.Tabs.Store.Detail;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.DeleteCommentPop;
import com.cyletro.charpa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreCommentAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private Typeface typeFace,typeFaceLight;
    private Context context;
    private ArrayList<String> imageUrls;
    private String myUserID;
    private ArrayList<StoreCommentModel> listData;
    String type;

    /**
     * my_userID decides ownership in getView; listdata is held by reference, so a removal in
     * deleteComment also changes the caller's list.
     */
    public StoreCommentAdapter(Context aContext, ArrayList<StoreCommentModel> listdata,Typeface tf,Typeface typeFaceLight,String my_userID) {
        this.context = aContext;
        this.listData = listdata;
        layoutInflater = LayoutInflater.from(aContext);
        this.typeFace = tf;
        this.typeFaceLight = typeFaceLight;
        this.context = aContext;
        this.myUserID = my_userID;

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.store_detail_comment_cell, null);

            holder.avatar = convertView.findViewById(R.id.store_comment_cell_image);
            holder.username = convertView.findViewById(R.id.store_detail_comment_cell_username);
            holder.date = convertView.findViewById(R.id.store_detail_comment_cell_date_);
            holder.text = convertView.findViewById(R.id.store_detail_comment_cell_text);
            holder.trash = convertView.findViewById(R.id.store_detail_comment_cell_trash);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // equals is called on the comment's user id, so that id must not be null; a null myUserID
        // just makes every comment show as not owned.
        if (listData.get(position).getUserID().equals(myUserID)){
            holder.trash.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled cell deletes the comment that
            // is at this position now, not the one it showed before.
            holder.trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DeleteCommentPop pop = new DeleteCommentPop();
                    // The popup is shown first and its buttons are wired afterwards, so okBtn and
                    // cancelBtn must exist once show returns.
                    pop.show("", context);
                    pop.okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.hide();
                            // The position used here is the one captured when this cell was last
                            // bound.
                            deleteComment(position);
                        }
                    });
                    pop.okBtn.setBackground(getDrawableWithRadius(R.color.green));
                    pop.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.hide();
                        }
                    });
                    pop.cancelBtn.setBackground(getDrawableWithRadius(R.color.colorPrimary));
                }
            });
        }
        else{
            // INVISIBLE rather than GONE keeps the icon's space, so rows have the same layout
            // whether or not the comment belongs to the user.
            holder.trash.setVisibility(View.INVISIBLE);
        }


        // The date is appended to the username line; the separate date view only gets a typeface
        // below, and this adapter never sets its text.
        holder.username.setText(listData.get(position).getUsername()+" - "+listData.get(position).getDate());
        holder.text.setText(listData.get(position).getText());

        holder.username.setTypeface(typeFace);
        holder.date.setTypeface(typeFaceLight);
        holder.text.setTypeface(typeFace);


        String profileUrl = listData.get(position).getAvatar();
        //setting the avatar with URL to imageview
        Glide.with(context)
                .load(profileUrl)
                .apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph))
                .into(holder.avatar);
        holder.avatar.setOval(true);
        return convertView;
    }

    public static class ViewHolder {

        RoundedImageView avatar;
        TextView username, date,text;
        ImageView trash;

    }

    /**
     * Replaces each ASCII digit with the U+06F0 to U+06F9 character of the same value, one
     * replaceAll per digit; digits have no special meaning in a regex, so the literal patterns
     * match as written. For example, "105" becomes U+06F1 U+06F0 U+06F5.
     */
    public String replaceArabicNumbers(String st) {
        st = st.replaceAll("1", "\u06f1");
        st = st.replaceAll("2", "\u06f2");
        st = st.replaceAll("3", "\u06f3");
        st = st.replaceAll("4", "\u06f4");
        st = st.replaceAll("5", "\u06f5");
        st = st.replaceAll("6", "\u06f6");
        st = st.replaceAll("7", "\u06f7");
        st = st.replaceAll("8", "\u06f8");
        st = st.replaceAll("9", "\u06f9");
        st = st.replaceAll("0", "\u06f0");
        return st;
    }

    /**
     * Sends method and cmtid to CallAPI.GetDataWithParam, then removes the item and calls
     * notifyDataSetChanged so the row disappears. The removal shifts every later item, and its
     * position-based id, down by one.
     */
    private void deleteComment(int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "apiuser/ManegeComment");
        params.put("cmtid", listData.get(position).getId());
        CallAPI.GetDataWithParam(params, context, "apiuser/ManegeComment");
        listData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Makes the same 10-pixel rounded shape as the category adapter's helper, tinted with the
     * given colour resource; it is used for the popup's two buttons.
     */
    private Drawable getDrawableWithRadius(int color) {
        GradientDrawable shape = new GradientDrawable();
        float[] arr = {10, 10, 10, 10, 10, 10, 10, 10};
        shape.setCornerRadii(arr);
        shape.setColor(context.getResources().getColor(color));
        return shape;
    }

}
