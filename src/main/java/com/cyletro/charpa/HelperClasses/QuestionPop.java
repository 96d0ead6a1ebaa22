/*
 * Shows a two-button question dialog from question_layout with a title and left and right labels.
 * The dialog and both buttons live in static fields, so callers can reach the buttons after show
 * returns, and hide dismisses whichever dialog was shown last. hide must not be called before any
 * show.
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
import android.widget.TextView;

import com.cyletro.charpa.R;

public class QuestionPop {


    /**
     * Public, so callers can set their own click listener after show; setOnClickListener replaces
     * the default one that only cancels.
     */
    public static Button rightBtn;
    public static Button leftBtn;

    static Dialog dialog;


    public static void show(String title, Context context, String leftText, String rightText) {


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        Typeface iransLWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf");
        Typeface iransWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        Typeface iransBWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSBW.ttf");

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.question_layout);

        TextView txt = dialog.findViewById(R.id.question_layout_title);
        txt.setText(title);
        txt.setTypeface(iransWFont);

        rightBtn = dialog.findViewById(R.id.question_layout_yes);
        rightBtn.setTypeface(iransWFont);
        rightBtn.setText(rightText);


        // The default action cancels the dialog and stays until a caller replaces it through
        // rightBtn.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        leftBtn = dialog.findViewById(R.id.question_layout_no);
        leftBtn.setTypeface(iransWFont);
        leftBtn.setText(leftText);


        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });


        // Six sevenths of the screen width, e.g. 925 pixels on a 1080-pixel screen, with the
        // height fitting the content.
        dialog.getWindow().setLayout(6 * width / 7, WindowManager.LayoutParams.WRAP_CONTENT);


        dialog.show();


    }

    public static void hide(){
        // The dialog is dismissed; the next show makes a new one.
        dialog.dismiss();
    }
}
