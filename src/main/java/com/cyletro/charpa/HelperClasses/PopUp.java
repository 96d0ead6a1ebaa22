/*
 * Builds one-button message dialogs from the error_single_btn layout: showOneBtnDialog shows the
 * layout as it is, and showSucess also swaps the image view's drawable for the ok one. Each call
 * creates its own local dialog, sets the message and button label in the IRANSW font, wires the
 * button to cancel that dialog, and sizes it to six sevenths of the screen width with content
 * height. Nothing is returned, so callers cannot close or react to the dialog themselves.
 */
package com.cyletro.charpa.HelperClasses;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletro.charpa.R;

public class PopUp {
    public static void showOneBtnDialog(String message , Context context , String btn){



        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        // The fonts are read from the app assets on each call; only the IRANSW one is applied
        // below.
        Typeface iransLWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf");
        Typeface iransWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        Typeface iransBWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSBW.ttf");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_single_btn);

        TextView text = dialog.findViewById(R.id.error_single_btn_text);
        text.setText(message);
        text.setTypeface(iransWFont);

        Button yesBtn = dialog.findViewById(R.id.error_single_btn_button);
        yesBtn.setTypeface(iransWFont);
        yesBtn.setText(btn);

        // The only action is to cancel, so pressing the button just closes the dialog.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();


            }
        });

        // Integer math on pixels: a 1080-pixel-wide screen gives 6 * 1080 / 7 = 925, while
        // dividing first would give 1080 / 7 * 6 = 924.
        dialog.getWindow().setLayout(6 * width / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();



    }

    public static void showSucess(String message , Context context , String btn){



        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        Typeface iransLWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf");
        Typeface iransWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        Typeface iransBWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSBW.ttf");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_single_btn);

        TextView text = dialog.findViewById(R.id.error_single_btn_text);
        text.setText(message);
        text.setTypeface(iransWFont);

        ImageView imageView = dialog.findViewById(R.id.imageView17);
        // Both methods use the same layout, so only this image differs between them.
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ok));


        Button yesBtn = dialog.findViewById(R.id.error_single_btn_button);
        yesBtn.setTypeface(iransWFont);
        yesBtn.setText(btn);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();


            }
        });


        dialog.getWindow().setLayout(6 * width / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();



    }
}
