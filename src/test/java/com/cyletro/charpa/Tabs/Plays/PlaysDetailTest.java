/*
 * Tests the video detail screen PlaysDetail for ad 12, as user 2. It covers the title, description
 * and like count from the server, and the like button that adds and then removes user 2 on the
 * server. It also covers playback with ExoPlayer, the full-screen dialog, the player being
 * replaced after the screen comes back, and a tap on the grid's footer message. Both tests build
 * the activity with an ID extra and wait for the server reply before acting.
 */
package com.cyletro.charpa.Tabs.Plays;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyletro.charpa.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaysDetailTest {
    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void showsVideoPlaysItAndLikeCountsOnServer() throws Exception {
        login("2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlaysDetail.class).putExtra("ID", "12");
        ActivityController<PlaysDetail> c = Robolectric.buildActivity(PlaysDetail.class, i).setup();
        Activity a = c.get();
        waitFor(() -> text(a, R.id.video_ditail_title).length() > 0);
        assertEquals("ویدیو سوارکاری", text(a, R.id.video_ditail_title));
        assertEquals("پرش با اسب", text(a, R.id.video_detail_desc));
        // Ad 12 starts with one like in the server data, from user 1.
        assertEquals("1", text(a, R.id.video_ditail_countlike));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_ditail_link).getVisibility());

        // The first press adds the logged-in user, making two likes; the second removes only that
        // user and leaves user 1.
        a.findViewById(R.id.video_ditail_like).performClick();
        waitFor(() -> server.find("ads", "id", "12").getJSONArray("likes").length() == 2);
        assertEquals("2", text(a, R.id.video_ditail_countlike));
        a.findViewById(R.id.video_ditail_like).performClick();
        waitFor(() -> server.find("ads", "id", "12").getJSONArray("likes").toString().equals("[\"1\"]"));
        assertEquals("1", text(a, R.id.video_ditail_countlike));

        // Play makes the media frame visible and sets a player on the PlayerView.
        a.findViewById(R.id.video_detail_bp_play_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_media_frame).getVisibility());
        PlayerView playerView = a.findViewById(R.id.exoplayer);
        assertNotNull(playerView.getPlayer());
        playerView.findViewById(R.id.exo_fullscreen_button).performClick();
        // Full screen is shown as a dialog, the latest one Robolectric recorded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // back from another screen, the player released at pause is replaced and plays
        Player released = playerView.getPlayer();
        c.pause().stop().restart().start().resume();
        assertNotSame(released, playerView.getPlayer());
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        c.pause().stop().destroy();
    }

    /**
     * The tall h2000dp screen lays out the whole grid, footer included, so the footer cell has an
     * on-screen position to tap.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void tapOnFooterMessageOpensNothing() throws Exception {
        login("2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlaysDetail.class).putExtra("ID", "12");
        Activity a = Robolectric.buildActivity(PlaysDetail.class, i).setup().get();
        // The footer message shows once the grid's data has loaded, and a short idle then lets
        // layout finish.
        waitFor(() -> a.findViewById(R.id.plays_detail_msg).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View grid = a.findViewById(R.id.detail_video_gridview);
        // The message's grandparent is taken as the footer's cell in the grid; its top and height
        // give the y of the tap.
        View footerCell = (View) a.findViewById(R.id.plays_detail_msg).getParent().getParent();
        long t = SystemClock.uptimeMillis();
        float y = footerCell.getTop() + footerCell.getHeight() / 2f;
        // Down and up at x 10 pass through the grid's own touch handling, and the 500 ms idle runs
        // any posted click before the check that no activity started.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
