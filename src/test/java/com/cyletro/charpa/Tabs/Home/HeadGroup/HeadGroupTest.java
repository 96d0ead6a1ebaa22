/*
 * Tests the HeadGroup fragment's ad list: paging, province and sub-category filters, search with
 * its back-to-default button, taps on the list footer, and the province picker when a search finds
 * nothing. show logs in as user 1, passes CatID plus one extra argument in a Bundle and hosts the
 * fragment through Hosts.show, setting the fields a, lv and f for the test. open calls show for
 * category 1 and waits for the first page. titles reads only NormalModel rows, so header and
 * footer cells never count, and waitForTitles polls until the rows match in order.
 */
package com.cyletro.charpa.Tabs.Home.HeadGroup;

import static com.cyletro.charpa.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalModel;
import com.cyletro.charpa.Tabs.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadGroupTest {
    AppCompatActivity a;
    ListView lv;
    HeadGroup f;

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens category "1" as the Charpa drawer does and waits for its first page. */
    void open() throws Exception {
        show("1", "SubcatID", "");
        // Five is the size of the first page the server returns for category 1; later pages come
        // only when the list scrolls near its end.
        waitFor(() -> titles().size() == 5);
    }

    /** Opens the list for this category and one more argument, as Charpa and Home do. */
    void show(String catId, String key, String value) {
        login("1");
        f = new HeadGroup();
        Bundle b = new Bundle();
        b.putString("CatID", catId);
        b.putString(key, value);
        f.setArguments(b);
        // Hosts.show commits with commitNow, so the fragment's list view already exists when it is
        // looked up next.
        a = Hosts.show(f);
        lv = a.findViewById(R.id.headgroup_listview);
    }

    List<String> titles() {
        return Hosts.titles(lv, NormalModel.class, NormalModel::getTitle);
    }

    void waitForTitles(String... expected) throws Exception {
        waitFor(() -> titles().equals(asList(expected)));
    }

    @Test
    public void categoryPagesAndFiltersByProvinceAndSubCategory() throws Exception {
        open();
        assertEquals(asList("سگ گمشده", "گربه پرشین", "ژرمن شپرد", "واگذاری گربه", "دامپزشکی شبانه روزی"), titles());
        // Selecting the second-to-last position scrolls to the end, which makes the fragment ask
        // for the next page; one more title arrives, and isEndOfAllData turns true because no
        // third page follows.
        lv.setSelection(lv.getCount() - 2);
        waitForTitles("سگ گمشده", "گربه پرشین", "ژرمن شپرد", "واگذاری گربه", "دامپزشکی شبانه روزی", "باغ پرندگان");
        waitFor(() -> f.isEndOfAllData);

        a.findViewById(R.id.headgroup_filter).performClick();
        a.findViewById(R.id.filter_city).performClick();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.wheel_center_headgroup)).getChildAt(0)).getChildAt(1).performClick();
        // Before this, child 1 of the wheel's first child was clicked, which picks the second
        // province in the wheel; confirming keeps only ads from that province.
        a.findViewById(R.id.btn_select_item_headgroup).performClick();
        waitForTitles("سگ گمشده", "ژرمن شپرد", "باغ پرندگان");
        assertEquals("تهران", text(a, R.id.filter_city));

        a.findViewById(R.id.headgroup_filterType).performClick();
        ((AdapterView<?>) a.findViewById(R.id.headgroup_filterTypeLV)).performItemClick(null, 0, 0);
        // Item 0 of the sub-category list narrows the list that is already filtered by province,
        // so both filters apply together and two of the three ads remain.
        waitForTitles("سگ گمشده", "ژرمن شپرد");
        // The filter label joins the parent and child sub-category with " > ".
        assertEquals("حیوانات اهلی > سگ", text(a, R.id.headgroup_filterType));
    }

    @Test
    public void searchAndBackToDefault() throws Exception {
        open();
        EditText search = a.findViewById(R.id.navigationbarsearch_grid_editText);
        search.setText("گربه");
        // Search is sent by the keyboard's Done action, not by typing, so every search step calls
        // onEditorAction.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForTitles("گربه پرشین", "واگذاری گربه");

        search.setText("زرافه");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A word that matches no ad shows the header message and the back-to-default button in
        // place of rows.
        waitFor(() -> a.findViewById(R.id.headgroup_header_backdefaultbtn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.headgroup_header_msg).getVisibility());
        a.findViewById(R.id.headgroup_header_backdefaultbtn).performClick();
        // Going back to default clears the search box and loads an unfiltered list whose first
        // page differs from category 1's and includes a video row.
        waitForTitles("سگ گمشده", "گل سانسوریا", "گربه پرشین", "ویدیو سوارکاری", "عکس طوطی");
        assertEquals("", search.getText().toString());
        // a video row shows its date where the price goes
        View row = lv.getAdapter().getView(4, null, lv);
        assertEquals("نمایشی / ویدئو", ((TextView) row.findViewById(R.id.normal_cell_location)).getText().toString());
        assertEquals("1402/11/04", ((TextView) row.findViewById(R.id.normal_cell_price)).getText().toString());
    }

    @Test
    public void searchSentWhileFirstPageLoadsShowsTheSearch() throws Exception {
        // show is used instead of open so that the search can go out before the first page has
        // been handled.
        show("1", "SubcatID", "");
        // the first page's reply comes back, not yet handled, before the search goes out
        Thread.sleep(300);
        EditText search = a.findViewById(R.id.navigationbarsearch_grid_editText);
        search.setText("گربه");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForTitles("گربه پرشین", "واگذاری گربه");
    }

    /** Taps the middle of the list's child as a finger does. */
    void tap(View child) {
        // The down and up events at the child's centre, 50 ms apart, pass through the ListView's
        // own touch handling. A footer tap is therefore judged as a real tap would be, which
        // performItemClick would bypass.
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper for a second runs the click that the ListView posts after the up
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tappingTheFooterOpensNothing() throws Exception {
        open();
        // to the end: the second page comes, then its last row and the footer show
        lv.setSelection(lv.getCount() - 2);
        waitFor(() -> titles().size() == 6);
        lv.setSelection(lv.getCount() - 2);
        waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // getChildAt indexes visible children only, so the first visible position is subtracted;
        // count minus 2 is the last ad row and count minus 1 is the footer.
        tap(lv.getChildAt(lv.getCount() - 2 - lv.getFirstVisiblePosition()));
        // Tapping the ad row must start an activity carrying that row's id in its ID extra.
        assertEquals(((NormalModel) lv.getItemAtPosition(lv.getCount() - 2)).getId(), shadowOf(a).getNextStartedActivity().getStringExtra("ID"));
        tap(lv.getChildAt(lv.getCount() - 1 - lv.getFirstVisiblePosition()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void searchWithNoAdsOpensNoEmptyProvincePicker() throws Exception {
        // CatID "all" with the search word in stext opens the list already searched, as Home does.
        show("all", "stext", "زرافه");
        waitFor(() -> a.findViewById(R.id.headgroup_header_msg).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.headgroup_filter).performClick();
        a.findViewById(R.id.filter_city).performClick();
        // With no ads found there are no provinces to offer, so the picker must stay invisible
        // after the city button is pressed.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.picker_view_headgroup).getVisibility());
    }

    @Test
    public void emptyFilterTypesFitAGrid() {
        Context c = RuntimeEnvironment.getApplication();
        // Passes as long as setting an adapter built on an empty list and a null third argument
        // throws nothing.
        new GridView(c).setAdapter(new FilterTypeAdapter(c, new ArrayList<>(), null));
    }
}
