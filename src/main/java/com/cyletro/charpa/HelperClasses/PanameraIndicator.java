/*
 * Shows and hides a full-screen, untitled progress dialog held in a static field, so show must run
 * before hide and only the dialog from the latest show can be hidden. The back key is consumed, so
 * hide is the way to close it.
 */
package com.cyletro.charpa.HelperClasses;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import com.cyletro.charpa.R;

public class PanameraIndicator {

    public static Dialog dialog;
    public static ProgressBar progress;
    public static void show(Context context){

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        dialog = new Dialog(context, 3);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the back key as handled, so it does not cancel the dialog
                // despite setCancelable(true).
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // swallow the back key
                } else
                    return false; // let the system handle it
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.panamera_indicator);
        progress = dialog.findViewById(R.id.panamera_indicator);
        progress.animate();
        dialog.getWindow().setLayout(width , height);
        dialog.show();
    }

    public static void hide(){
        dialog.cancel();
    }
}
