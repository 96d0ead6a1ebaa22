/*
 * Binds a list of invoice models to ListView rows, each row showing a title, a price and a payment
 * id. Rows are recycled: a ViewHolder stored in each view's tag keeps the three TextViews, so they
 * are looked up only when a cell is first inflated. The list passed to the constructor is kept by
 * reference, so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.cyletro.charpa.invoices;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletro.charpa.R;

import java.util.ArrayList;

public class InvoicesAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held by reference and not copied, so the count and the rows follow whatever the caller's
     * list currently contains.
     */
    private ArrayList<InvoicesModel> listData;
    private Typeface typeFace, typeFaceBold;
    private Context context;
    private ArrayList<String> imageUrls;
    String type;

    public InvoicesAdapter(Context aContext, ArrayList<InvoicesModel> listData, Typeface tf, Typeface tfBold) {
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
        // The position is used as the id, and the adapter does not declare stable ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so a cell is inflated and its
        // views are found once. Otherwise the holder saved in the view's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.invoices_cell, null);

            holder.title = convertView.findViewById(R.id.invoices_cell_title);
            holder.price = convertView.findViewById(R.id.invoices_cell_price);
            holder.idPay = convertView.findViewById(R.id.invoices_cell_idpay);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is reassigned on each bind because a recycled view still holds the text of
        // the row it last showed.
        holder.title.setText(listData.get(position).getTitle());
        holder.price.setText(listData.get(position).getPrice());
        holder.idPay.setText(listData.get(position).getIDPay());

        holder.title.setTypeface(typeFace);
        holder.price.setTypeface(typeFace);
        holder.idPay.setTypeface(typeFace);

        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        TextView price;
        TextView idPay;
    }
}
