/*
 * Builds and shows a form dialog from the setting_popup layout with an image, a title and up to
 * three text fields, serving single-value edits as well as password changes. The fields, the
 * progress bar and the save button are public static fields, overwritten by each show call, so
 * callers can read the entered text, toggle the indicator and replace the save listener. hide
 * dismisses whichever dialog was shown last.
 */
package com.cyletro.charpa.Others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyletro.charpa.R;

public class SettingPop {

    public static Dialog dialog;
    public static EditText editTextOne;
    public static EditText editTextTwo;
    public static EditText editTextThird;
    public static ProgressBar indicator;

    public static Button okBtn;

    /**
     * title and desc2 must not be null, since both are compared with equals.
     */
    public static void show(final Context context, int image, String title, String description,String desc2){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Typeface tfLight=Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf");
        Typeface tfNormal=Typeface.createFromAsset(context.getAssets(), "fonts/IRANSW.ttf");
        Typeface tfBold=Typeface.createFromAsset(context.getAssets(), "fonts/IRANSBW.ttf");

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.setting_popup);

        ImageView imageView=dialog.findViewById(R.id.setting_pop_image);
        imageView.setImageResource(image);
        TextView titleView=dialog.findViewById(R.id.setting_pop_title);
        titleView.setText(title);
        titleView.setTypeface(tfBold);

        editTextOne=dialog.findViewById(R.id.setting_pop_firstTextfield);
        editTextOne.setHint(description);
        editTextOne.setBackgroundResource(R.color.outterMessage);
        editTextOne.setTypeface(tfNormal);
        editTextTwo=dialog.findViewById(R.id.setting_pop_secondTextfield);
        editTextTwo.setHint("رمز عبور جدید");
        editTextTwo.setTypeface(tfNormal);
        editTextTwo.setBackgroundResource(R.color.outterMessage);
        editTextThird=dialog.findViewById(R.id.setting_pop_thirdTextfield);
        editTextThird.setHint("تکرار رمز عبور");
        editTextThird.setTypeface(tfNormal);
        editTextThird.setBackgroundResource(R.color.outterMessage);
        // An empty desc2 hides the second and third fields, leaving only the first, hinted with
        // description.
        if(desc2.equals("")){
            editTextTwo.setVisibility(View.GONE);
            editTextThird.setVisibility(View.GONE);
        }
        // This exact title turns all three fields into masked password inputs and replaces every
        // hint, including the description hint on the first field.
        if(title.equals("تغییر رمز عبور")){
            editTextOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editTextTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editTextThird.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editTextOne.setHint("رمز عبور قدیمی");
            editTextOne.setTypeface(tfNormal);
            editTextTwo.setHint("رمز عبور جدید");
            editTextTwo.setTypeface(tfNormal);
            editTextThird.setHint("تکرار رمز عبور جدید");
            editTextThird.setTypeface(tfNormal);
        }

        indicator= dialog.findViewById(R.id.setting_pop_progress);

        okBtn=dialog.findViewById(R.id.setting_pop_saveBtn);
        okBtn.setTypeface(tfNormal);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so any OnCancelListener set on the dialog also runs.
                dialog.cancel();
            }
        });
        // Width is six sevenths of the screen: on a 1080-pixel screen 1080*6 = 6480 and 6480/7 =
        // 925 after integer division; multiplying first avoids the larger loss of 1080/7*6 = 924.
        dialog.getWindow().setLayout(width*6/7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Precondition: show has run at least once, otherwise the static dialog is still null.
     */
    public static void hide(){
        dialog.dismiss();
    }

}
