package com.cyletro.charpa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (`mvn -q test -Dtest=Start`): starts the stub server, points the app's server
 * setting at it, launches LaunchActivity as the launcher would, prints the texts on the screen and
 * writes target/start.png. Pass -Dstart.user=<id> to start as a signed-in user of the stub data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // An empty property means no user was given, so the stub server starts without anyone
        // signed in.
        String user = System.getProperty("start.user", "");
        if (user.isEmpty()) Backend.start(); else Backend.login(user);
        try {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Activity shown = launch;
            // LaunchActivity may hand over to Charpa by starting it. When nothing is started,
            // LaunchActivity's own screen is the one printed and drawn.
            android.content.Intent next = org.robolectric.Shadows.shadowOf(launch).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(Charpa.class, next).setup().get();
                // The condition is already true, so these waits and the half-second pause only
                // give Charpa's first loads time to land before the screen is read.
                Backend.waitFor(() -> true);
                Thread.sleep(500);
                Backend.waitFor(() -> true);
            }
            View root = shown.getWindow().getDecorView();
            print(root);
            // The bitmap takes the decor view's laid-out size. NATIVE graphics mode lets draw()
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/start.png");
        } finally {
            // This runs in finally so the stub server stops even when launching or drawing throws.
            Backend.stop();
        }
    }

    static void print(View v) {
        // A hidden view is skipped together with its whole subtree. Empty TextViews print nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
