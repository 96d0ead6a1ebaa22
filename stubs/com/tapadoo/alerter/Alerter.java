// Stand-in for com.tapadoo.alerter.Alerter: a coloured banner (icon, title, text) laid over the top of
// the activity's window, removed after its duration.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Alerter {
    private static final String TAG = "alerter";
    private final Activity activity;
    private final LinearLayout view;
    private final ImageView icon;
    private final TextView title, text;
    private long duration = 3000;

    private Alerter(Activity activity) {
        this.activity = activity;
        float d = activity.getResources().getDisplayMetrics().density;
        int p = (int) (16 * d);
        int bar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        view = new LinearLayout(activity);
        view.setTag(TAG);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(p, p + (bar == 0 ? 0 : activity.getResources().getDimensionPixelSize(bar)), p, p);
        view.setBackgroundColor(0xFF333333);
        icon = new ImageView(activity);
        icon.setVisibility(View.GONE);
        view.addView(icon, new LinearLayout.LayoutParams((int) (32 * d), (int) (32 * d)));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(p, 0, p, 0);
        view.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        title = new TextView(activity);
        title.setTextSize(16);
        text = new TextView(activity);
        text.setTextSize(14);
        for (TextView t : new TextView[]{title, text}) {
            t.setTextColor(0xFFFFFFFF);
            texts.addView(t, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String s) { title.setText(s); return this; }

    public Alerter setText(String s) { text.setText(s); return this; }

    public Alerter setTitleTypeface(Typeface tf) { title.setTypeface(tf); return this; }

    public Alerter setTextTypeface(Typeface tf) { text.setTypeface(tf); return this; }

    public Alerter setContentGravity(int gravity) {
        title.setGravity(gravity);
        text.setGravity(gravity);
        return this;
    }

    public Alerter setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    public Alerter setDuration(long millis) { duration = millis; return this; }

    /** Replaces a banner still showing, and takes this one away after the duration. */
    public Alerter show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        activity.runOnUiThread(() -> {
            View old = decor.findViewWithTag(TAG);
            if (old != null) decor.removeView(old);
            // The banner appears and disappears at once here, while the library slides it in from
            // the top and out again.
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            new Handler(Looper.getMainLooper()).postDelayed(() -> decor.removeView(view), duration);
        });
        return this;
    }
}
