/*
 * Tests the Home tab inside the Charpa activity against the server. It covers the rows shown for
 * each list tab, opening an ad's detail, the no-internet dialog and its retry, and taps on the
 * list's header and footer. It also covers a reply or broadcast that arrives after Home is left.
 * approved counts the server's approved ads of given types so expected row counts follow the data,
 * and rows counts list items without header and footer views. heard and tap are shared with other
 * tests: heard collects broadcasts from the moment it is called, and tap sends a real touch to a
 * row already on screen.
 */
package com.cyletro.charpa.Tabs.Home;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.Charpa;
import com.cyletro.charpa.HelperClasses.NoInternet;
import com.cyletro.charpa.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Counts ads with ad_status "1" whose ad_type is one of types; for example, approved("1", "2")
     * counts approved ads of type 1 or type 2, the number the lost tab is expected to show.
     */
    static int approved(String... types) throws Exception {
        JSONArray ads = server.list("ads");
        int n = 0;
        for (int i = 0; i < ads.length(); i++)
            if (ads.getJSONObject(i).getString("ad_status").equals("1")
                    && java.util.Arrays.asList(types).contains(ads.getJSONObject(i).getString("ad_type"))) n++;
        return n;
    }

    static int rows(ListView list) {
        // Once headers or footers are added, the ListView's adapter counts them too, so both are
        // subtracted; one header, one footer and 7 ads give 9 - 1 - 1 = 7.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listTabsShowTheServersAdsAndARowOpensItsDetail() throws Exception {
        login("2");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        ListView list = c.findViewById(R.id.home_listview);
        waitFor(() -> rows(list) > 0);
        // The default tab must show every approved ad of types 0 to 3.
        assertEquals(approved("0", "1", "2", "3"), rows(list));
        c.findViewById(R.id.home_zoo).performClick();
        // The zoo tab shows type 3 alone, and the lost tab shows types 1 and 2.
        waitFor(() -> rows(list) == approved("3"));
        c.findViewById(R.id.home_lost).performClick();
        waitFor(() -> rows(list) == approved("1", "2"));
        // Position 0 is the header, so the first ad is item 1.
        String first = ((NormalModel) list.getAdapter().getItem(1)).getId();
        // Replacing "2" by "1" lets an ad of either type 1 or type 2 pass the same check.
        assertEquals("1", server.find("ads", "id", first).getString("ad_type").replace("2", "1"));
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(NormalDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("ID"));
    }

    @Test
    public void aFailedRequestShowsNoInternetAndItsRetryLoadsHome() throws Exception {
        // Starting and at once stopping the backend leaves nothing to answer, so the home request
        // made during setup fails and the no-internet dialog shows.
        start().stop();
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Login comes before retry so that the retried request gets an answer.
        login("2");
        // retryBtn is a static field on NoInternet, so the test presses it without looking inside
        // the dialog.
        NoInternet.retryBtn.performClick();
        ListView list = c.findViewById(R.id.home_listview);
        waitFor(() -> rows(list) > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A non-empty username in the drawer header shows that the retry also loaded the user.
        assertTrue(text(c, R.id.nav_header_username).length() > 0);
    }

    /** The broadcasts on action, from now on. */
    public static List<Intent> heard(String action) {
        // LocalBroadcastManager fills the list later on the main thread, so callers poll its size
        // with waitFor rather than reading it once.
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** A finger's tap in the middle of the list's row at position, which must be on screen. */
    static void tap(ListView list, int position) {
        // getChildAt counts visible rows only, so the first visible position is subtracted; a row
        // that is off screen gives null and the next line throws.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the click posted after the up event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tappingTheListsHeaderOrFooterOpensNothing() throws Exception {
        login("2");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        ListView list = c.findViewById(R.id.home_listview);
        waitFor(() -> rows(list) > 0);
        // Position 0 is the header and must start nothing; position 1 is the first ad and must
        // open NormalDetail.
        tap(list, 0);
        assertNull(shadowOf(c).getNextStartedActivity());
        tap(list, 1);
        assertEquals(NormalDetail.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // Scrolling near the end and idling lays out the footer so the last position can be
        // tapped.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(list, list.getCount() - 1);
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void aHomeReplyAfterTheTabIsLeftIsDroppedAndAskedForAgainOnReturn() throws Exception {
        login("2");
        CountDownLatch late = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // Each HomePage request is counted and held until the latch opens, at most 8 seconds, and
        // then answered with a "500" reply.
        server.register("apishowapp/HomePage", r -> {
            asked.incrementAndGet();
            late.await(8, TimeUnit.SECONDS);
            return StubServer.reply("500", "", "");
        });
        List<Intent> replies = heard("apishowapp/HomePage");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        BottomNavigationView tabs = c.findViewById(R.id.navigationView);
        // Switching to the store tab leaves Home while its first request is still held.
        tabs.setSelectedItemId(R.id.navigation_store);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is released only after Home is left, and the wait on its broadcast makes sure
        // it arrives while Home is gone.
        late.countDown();
        waitFor(() -> replies.size() == 1);
        // Returning to Home must send HomePage a second time, since the first reply was dropped.
        tabs.setSelectedItemId(R.id.navigation_charpa);
        waitFor(() -> asked.get() == 2);
    }

    @Test
    public void aCategoryPickAfterHomeIsGoneIsDropped() throws Exception {
        login("2");
        ActivityController<Charpa> c = Robolectric.buildActivity(Charpa.class).setup();
        // The yellow button is clicked while Home is alive, and then the activity is destroyed
        // before any pick is sent.
        c.get().findViewById(R.id.yellow).performClick();
        c.pause().stop().destroy();
        List<Intent> picks = heard("goHeadGroup");
        // The pick is broadcast after destroy; the test needs it delivered once with no crash in
        // the gone Home tab.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("goHeadGroup").putExtra("SubcatID", "18"));
        waitFor(() -> picks.size() == 1);
    }

    @Test
    public void specialAndBannerAdaptersTakeAListViewWhileEmpty() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Both adapters, built on empty lists, must be accepted by ListView.setAdapter without
        // error.
        new ListView(a).setAdapter(new SpecialAdapter(a, new ArrayList<>(), null, "1"));
        new ListView(a).setAdapter(new NormalImageAdapter(a, new ArrayList<>()));
    }
}
