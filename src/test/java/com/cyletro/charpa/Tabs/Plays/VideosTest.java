/*
 * Drives the Videos tab under Robolectric against the Backend test server. The first test runs as
 * user 1 and waits for the grid to list three plays. It then opens the tag wheel, picks a tag,
 * confirms the single filtered title and the tag button's caption, and finally taps a play and
 * checks that a PlaysDetail intent with ID 11 was started. The second test only builds a
 * SpecialVideoAdapter over an empty list and sets it on a ListView, with no assertion. Both tests
 * end with Backend.stop().
 */
package com.cyletro.charpa.Tabs.Plays;

import static com.cyletro.charpa.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    @After
    public void tearDown() {
        Backend.stop();
    }

    static List<String> titles(GridView grid) {
        return Hosts.titles(grid, PlaysModel.class, PlaysModel::getTitle);
    }

    @Test
    public void listsFiltersByTagAndOpensPlay() throws Exception {
        login("1");
        AppCompatActivity a = Hosts.show(new Videos());
        GridView grid = a.findViewById(R.id.videos_gridview);
        // The plays arrive asynchronously, so the test polls until three titles are present before
        // asserting their order.
        waitFor(() -> titles(grid).size() == 3);
        assertEquals(asList("ویدیو سوارکاری", "عکس طوطی", "عکس گل رز"), titles(grid));

        a.findViewById(R.id.plays_button_tag).performClick();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.plays_wheel_center)).getChildAt(0)).getChildAt(2).performClick();
        a.findViewById(R.id.plays_select_tag).performClick();
        waitFor(() -> titles(grid).equals(asList("عکس طوطی")));
        assertEquals("بر اساس پرندگان", text(a, R.id.plays_button_tag));

        // the header row takes the first two cells of the grid
        grid.performItemClick(null, 2, 0);
        // Position 2 is therefore the first play in the grid, and its ID extra is 11.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaysDetail.class.getName(), play.getComponent().getClassName());
        assertEquals("11", play.getStringExtra("ID"));
    }

    @Test
    public void specialsAdapterTakesAnEmptyList() {
        // A bare activity gives the adapter a context without any login, so the test exercises
        // only construction and setAdapter.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ListView(a).setAdapter(new SpecialVideoAdapter(a, new ArrayList<>(), null, "1"));
    }
}
