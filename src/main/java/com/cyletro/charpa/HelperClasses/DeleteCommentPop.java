/*
 * Shows a confirm dialog pinned to the bottom at full width and exposes its two buttons through
 * static fields, so the caller attaches its own actions after show. Each show replaces the static
 * dialog and buttons, and hide dismisses the latest one.
 */
package com.cyletro.charpa.HelperClasses;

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

/**
 * Bottom "delete this comment?" dialog; an empty text keeps the layout's question. The caller
 * wires okBtn and cancelBtn after show.
 */
public class DeleteCommentPop {

    static Dialog dialog;
    public static Button okBtn;
    public static Button cancelBtn;

    public void show(String text, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.delete_comment_pop);

        TextView title = dialog.findViewById(R.id.delete_comment_pop_title);
        title.setTypeface(tfLight);
        // A null text throws here, so callers pass "" to keep the layout's wording.
        if (!text.equals("")) {
            title.setText(text);
        }
        // Both buttons close the dialog until the caller swaps in its own listeners, which then
        // have to call hide themselves.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        okBtn = dialog.findViewById(R.id.delete_comment_pop_yesBtn);
        okBtn.setTypeface(tfLight);
        okBtn.setOnClickListener(close);
        cancelBtn = dialog.findViewById(R.id.delete_comment_pop_cancelBtn);
        cancelBtn.setTypeface(tfLight);
        cancelBtn.setOnClickListener(close);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayoutParam = window.getAttributes();
        // Gravity BOTTOM pins the window to the lower edge of the screen, and the full widthPixels
        // width makes it span the screen.
        windowLayoutParam.gravity = Gravity.BOTTOM;
        window.setAttributes(windowLayoutParam);
        window.setLayout(displayMetrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
