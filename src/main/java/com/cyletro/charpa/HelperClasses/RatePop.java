/*
 * Shows a rating dialog from rate_pop in the CustomDialog style, with a title, a MaterialRatingBar
 * and a submit button. show is an instance method but stores the dialog and views in static
 * fields, so the static hide and other code can reach them after show returns without holding the
 * RatePop object.
 */
package com.cyletro.charpa.HelperClasses;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyletro.charpa.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatePop {

    static Dialog dialog;

    public  static MaterialRatingBar rateBar;
    /**
     * No click listener is set here; the submit button does nothing until a caller attaches one
     * through this field.
     */
    public static Button submitBtn;



    public void show(String id, Context context) {


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        Typeface iransLWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf");
        Typeface iransWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        Typeface iransBWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSBW.ttf");

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rate_pop);

        TextView title = dialog.findViewById(R.id.store_detail_rating_pop_title );
        title.setTypeface(iransWFont);

       rateBar = dialog.findViewById(R.id.store_detail_rating_pop_myrate);




        submitBtn = dialog.findViewById(R.id.store_detail_rating_pop_submit_btn);
        submitBtn.setTypeface(iransWFont);

        dialog.getWindow().setLayout(6 * width / 7, WindowManager.LayoutParams.WRAP_CONTENT);


        dialog.show();


    }

    /**
     * Dismisses the dialog from the latest show, so show must have run first.
     */
    public static void hide() {
        dialog.dismiss();
    }

    public void setSetRate(){

    }
}
