// Stand-in for com.kaopiz.kprogresshud.KProgressHUD: a modal dialog showing a turning spinner on a dark box.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KProgressHUD {
    /**
     * The library's Style enum also has pie, annular and bar styles for determinate progress; this
     * stub offers only the spinner.
     */
    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;
    private final Spinner spinner;

    private KProgressHUD(Context context) {
        float d = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner = new Spinner(context, d);
        FrameLayout box = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xB0000000);
        bg.setCornerRadius(10 * d);
        box.setBackground(bg);
        int p = (int) (20 * d);
        box.setPadding(p, p, p, p);
        box.addView(spinner, new FrameLayout.LayoutParams((int) (40 * d), (int) (40 * d)));
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** The spinner is the one style there is. */
    public KProgressHUD setStyle(Style style) { return this; }

    public KProgressHUD setCancellable(boolean cancellable) { dialog.setCancelable(cancellable); return this; }

    public KProgressHUD setAnimationSpeed(int speed) { spinner.speed = speed; return this; }

    public KProgressHUD setDimAmount(float amount) {
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(amount);
        return this;
    }

    public KProgressHUD show() { dialog.show(); return this; }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    private static class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        int speed = 1;
        private float angle;

        Spinner(Context c, float d) {
            super(c);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * d);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = paint.getStrokeWidth();
            oval.set(w, w, getWidth() - w, getHeight() - w);
            canvas.drawArc(oval, angle, 270, false, paint);
            angle = (angle + 6 * speed) % 360;
            postInvalidateOnAnimation();
        }
    }
}
