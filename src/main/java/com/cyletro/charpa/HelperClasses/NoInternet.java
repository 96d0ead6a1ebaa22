/*
 * Keeps one no-connection dialog in a static field. show dismisses any visible one before building
 * the next. The retry button has no listener until the caller sets one, so a tap on it does
 * nothing by itself.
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

/**
 * No-connection dialog; callers set the retry button's listener after show.
 */
public class NoInternet {

    public static Button retryBtn;
    static Dialog dialog;

    public static void show(Context context) {
        // Closing the previous dialog first keeps repeated calls from stacking dialogs once the
        // static field is replaced.
        hide(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Typeface iransWFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.no_internet);

        TextView text = dialog.findViewById(R.id.no_internet_text);
        text.setTypeface(iransWFont);
        retryBtn = dialog.findViewById(R.id.no_internet_retry);
        retryBtn.setTypeface(iransWFont);

        // Six sevenths of the screen width, as in the other dialogs: 1080 px gives 925 px.
        dialog.getWindow().setLayout(6 * metrics.widthPixels / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public static void hide(Context context) {
        // Does nothing when no dialog exists or it is already closed, so show can call it first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
