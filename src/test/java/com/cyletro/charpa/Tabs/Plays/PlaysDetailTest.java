package com.cyletro.charpa.Tabs.Plays;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyletro.charpa.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        assertEquals("1", text(a, R.id.video_ditail_countlike));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_ditail_link).getVisibility());

        a.findViewById(R.id.video_ditail_like).performClick();
        waitFor(() -> server.find("ads", "id", "12").getJSONArray("likes").length() == 2);
        assertEquals("2", text(a, R.id.video_ditail_countlike));
        a.findViewById(R.id.video_ditail_like).performClick();
        waitFor(() -> server.find("ads", "id", "12").getJSONArray("likes").toString().equals("[\"1\"]"));
        assertEquals("1", text(a, R.id.video_ditail_countlike));

        a.findViewById(R.id.video_detail_bp_play_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_media_frame).getVisibility());
        PlayerView playerView = a.findViewById(R.id.exoplayer);
        assertNotNull(playerView.getPlayer());
        playerView.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.pause().stop().destroy();
    }
}
