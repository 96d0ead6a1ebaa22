/*
 * Builds a fresh title-and-two-buttons dialog on each show and publishes its buttons and dialog
 * through static fields, so a caller can replace the button listeners right after show. Only the
 * most recent dialog is reachable, and hide dismisses that one.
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

/**
 * Confirm dialog; the buttons are static so the caller wires them after show. Until then both
 * only close it.
 */
public class ChangeStatusPOP {

    public static Button rightBtn;
    public static Button leftBtn;
    static Dialog dialog;

    public void show(String title, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Typeface iransWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.change_status_pop);

        TextView txt = dialog.findViewById(R.id.change_status_pop_title);
        txt.setText(title);
        txt.setTypeface(iransWFont);

        // This is the default for both buttons. A listener the caller sets replaces it, so that
        // listener must close the dialog itself, for example through hide.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        };
        rightBtn = dialog.findViewById(R.id.change_status_pop_yes);
        rightBtn.setTypeface(iransWFont);
        rightBtn.setOnClickListener(close);
        leftBtn = dialog.findViewById(R.id.change_status_pop_no);
        leftBtn.setTypeface(iransWFont);
        leftBtn.setOnClickListener(close);

        // The dialog takes six sevenths of the screen width: on a 1080 px screen, 6 * 1080 / 7
        // gives 925 px after integer division.
        dialog.getWindow().setLayout(6 * metrics.widthPixels / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Needs an earlier show, since dialog is null until then.
     */
    public void hide() {
        dialog.dismiss();
    }
}
