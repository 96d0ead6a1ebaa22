/*
 * Shows the product lines of one invoice, each with title, price, quantity, delivery status and a
 * remote image, and lets the user mark a line as delivered. When the adapter's context is the
 * invoice detail page, the status view is hidden. In any other context, tapping the status opens a
 * confirmation popup. Its confirm button sets the line to delivered locally and sends a delivery
 * request through CallAPI. Row views are recycled through a ViewHolder kept in the view tag. The
 * model list is shared by reference with the caller, who refreshes rows with notifyDataSetChanged.
 */
package com.cyletro.charpa.invoices;

import android.content.Context;
import android.graphics.Color;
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
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.ChangeStatusPOP;
import com.cyletro.charpa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoicesDetailAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Shared with the creator of the adapter; updateElementStatus edits its items in place.
     */
    private ArrayList<InvoicesDetailModel> listData;
    private Typeface typeFace, typeFaceBold;
    private Context context;
    private ArrayList<String> imageUrls;
    String type;

    public InvoicesDetailAdapter(Context aContext, ArrayList<InvoicesDetailModel> listData, Typeface tf, Typeface tfBold) {
        this.type = type;
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.typeFace = tf;
        this.typeFaceBold = tfBold;
        this.context = aContext;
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
            convertView = layoutInflater.inflate(R.layout.invoices_detail_cell, null);

            holder.title = convertView.findViewById(R.id.invoices_detail_cell_title);
            holder.price = convertView.findViewById(R.id.invoices_detail_cell_price);
            holder.status = convertView.findViewById(R.id.invoices_detail_cell_status);
            holder.count = convertView.findViewById(R.id.invoices_detail_cell_count);
            holder.image = convertView.findViewById(R.id.invoices_detail_cell_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The detail page passes itself as the context, so there the status is hidden and no tap
        // handler or colours are set. getSTDelivery is not read in that branch.
        if (context instanceof InvoicesDetailPage) {
            holder.status.setVisibility(View.GONE);
        } else {
            // Each bind replaces the previous listener, so a recycled view acts on the position it
            // currently shows.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A line whose delivery flag is already "1" ignores taps, so a delivered line
                    // cannot be confirmed again.
                    if (!listData.get(position).getSTDelivery().equals("1")) {
                        final ChangeStatusPOP myPOP = new ChangeStatusPOP();
                        myPOP.show("تغییر وضعیت ارسال محصول", context);

                        // The popup's buttons are static fields of ChangeStatusPOP. Their handlers
                        // and backgrounds are set here after show is called, for this popup and
                        // this position.
                        ChangeStatusPOP.rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myPOP.hide();
                                updateElementStatus(position);
                            }
                        });
                        ChangeStatusPOP.rightBtn.setBackground(getDrawableWithRadius(R.color.green));
                        ChangeStatusPOP.leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myPOP.hide();
                            }
                        });
                        ChangeStatusPOP.leftBtn.setBackground(getDrawableWithRadius(R.color.gray23));
                    }
                }
            });

            // "0" gets an orange background with white text. Any other value gets a white
            // background with green text.
            if (listData.get(position).getSTDelivery().equals("0")) {
                holder.status.setBackground(getDrawableWithRadius(R.color.orange2));
                holder.status.setTextColor(Color.WHITE);
            } else {
                holder.status.setBackground(getDrawableWithRadius(R.color.white));
                holder.status.setTextColor(Color.GREEN);
            }
        }

        // Text and typeface are reassigned on every bind because recycled views keep the previous
        // row's values.
        holder.title.setText(listData.get(position).getTitle());
        holder.price.setText(listData.get(position).getPrice());
        holder.status.setText(listData.get(position).getStatus());
        holder.count.setText(listData.get(position).getCount());

        holder.title.setTypeface(typeFace);
        holder.price.setTypeface(typeFace);
        holder.status.setTypeface(typeFace);
        holder.count.setTypeface(typeFace);

        // Glide shows the ph drawable while loading and when the load fails. Binding a recycled
        // ImageView replaces the request it had before.
        Glide.with(context)
                .load(listData.get(position).getImageUrl())
                .apply(RequestOptions
                        .placeholderOf(R.drawable.ph)
                        .error(R.drawable.ph))
                .into(holder.image);

        return convertView;
    }

    // ================================================ Functions
    private Drawable getDrawableWithRadius(int colorRes) {
        // Builds a new rounded rectangle on each call. The eight values are x and y radii for the
        // four corners, so every corner is rounded by 10 pixels.
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        draw.setColor(context.getResources().getColor(colorRes));
        return draw;
    }

    private void updateElementStatus(final int position) {
        // The row shows the delivered state at once, before the request is sent. This method does
        // not wait for or read the server's reply.
        listData.get(position).setSTDelivery("1");
        listData.get(position).setStatus("تحویل شد");
        notifyDataSetChanged();

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "apiuser/SetDelivery");
        // The line's model id is sent as the order id.
        params.put("orderid", listData.get(position).getId());
        CallAPI.GetDataWithParam(params, context, "apiuser/SetDelivery");
    }

    // ================================================ Support Class
    public static class ViewHolder {
        TextView title;
        TextView price;
        TextView status;
        TextView count;
        ImageView image;
    }
}
