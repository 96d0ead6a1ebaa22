/*
 * Shows a bottom-anchored, full-width dialog built from the exit_popup layout, with a title and
 * two buttons whose only default action is to dismiss it. Each call to show creates a new Dialog
 * and overwrites the static dialog, okBtn and cancelBtn fields, so these refer to the most
 * recently shown dialog. Code elsewhere can set its own listener on okBtn or cancelBtn after show
 * returns, which replaces the dismissing one.
 */
package com.cyletro.charpa.Others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyletro.charpa.R;

public class ExitPop {

    static Dialog dialog;
    public static Button okBtn;
    public static Button cancelBtn;

    public static void show(final Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        final Typeface tfLight=Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf");
        final Typeface tfNormal=Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        final Typeface tfBold=Typeface.createFromAsset(context.getAssets(), "fonts/IRANSBW.ttf");
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_popup);

        TextView title=dialog.findViewById(R.id.exit_pop_title);
        title.setTypeface(tfNormal);
        okBtn=dialog.findViewById(R.id.exit_pop_yesBtn);
        okBtn.setTypeface(tfNormal);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn=dialog.findViewById(R.id.exit_btn_cancelBtn);
        cancelBtn.setTypeface(tfNormal);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Gravity is changed on the window's attributes object and written back with
        // setAttributes, so the dialog sits at the bottom edge instead of the centre.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayoutParam=window.getAttributes();
        windowLayoutParam.gravity = Gravity.BOTTOM;
        window.setAttributes(windowLayoutParam);

        // The width is the full screen width in pixels from the display metrics, for example 1080
        // on a 1080-pixel-wide screen, while the height follows the content.
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

}
